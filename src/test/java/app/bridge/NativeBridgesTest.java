/*
 * Tests the native bridge libraries that KonyJSVM holds once a KonyMain activity is set up.
 * library uses a fresh instance only to read its namespace and returns the registered instance, so
 * every call below goes to the registered object. errorCode runs a method and returns the code of
 * the LuaError it must throw. Method and field names are built with StringDecoder calls and passed
 * straight to execute. The tests cover argument checks, the static switch
 * LuaTableUtil.checksEnabled, and the kinds of data RawBytesLibrary and NativeBridgeLibrary2
 * accept when creating instances.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgesTest {

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
    }

    private static JSLibrary library(JSLibrary fresh) {
        return KonyJSVM.getLibrary(fresh.getNameSpace());
    }

    private static int errorCode(JSLibrary lib, String method, Object[] args) {
        // assertThrows fails the test when no LuaError is thrown.
        return assertThrows(LuaError.class, () -> lib.execute(method, args)).getErrorCode();
    }

    @Test
    public void startRegistersTheNativeBridgeLibraries() {
        // LuaBridgeLibrary is built with null only so its namespace can be read.
        JSLibrary[] fresh = {new KonyBridgeLibrary(), new KonyBridgeLibrary2(), new NativeBridgeLibrary(),
            new NativeBridgeLibrary2(), new RawBytesLibrary(), new LuaBridgeLibrary(null), new LuaBridgeLibrary4()};
        for (JSLibrary lib : fresh) {
            // The classes are compared, not the objects, because the registered instance is never
            // the fresh one.
            assertSame(lib.getClass(), library(lib).getClass());
        }
        // LuaBridgeLibrary3 is looked up among the VM's classes by name rather than among its
        // libraries.
        assertTrue(KonyJSVM.getClasses().get("LuaBridgeLibrary3") instanceof LuaBridgeLibrary3);
    }

    @Test
    public void luaBridgeLibrary4RegistersAndProcessesATable() {
        JSLibrary lib = library(new LuaBridgeLibrary4());
        String register = StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c6d4),
                (char) (XorKeyProviderC.key() ^ 0x8ddd973f), (char) (XorKeyProviderD.key() ^ 0x1311a353));
        String process = StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97ad),
                (char) (KeyProviderC.key() ^ 0x5d60c6e3));
        LuaTable table = new LuaTable();
        // register returns null and adds the table to LuaTableUtil.registered; process returns its
        // argument in a one-element array.
        assertNull(lib.execute(register, new Object[] {table}));
        assertTrue(LuaTableUtil.registered.contains(table));
        assertArrayEquals(new Object[] {table}, lib.execute(process, new Object[] {table}));

        // A non-table argument or no argument at all raises error code 203.
        assertEquals(203, errorCode(lib, register, new Object[] {"not a table"}));
        assertEquals(203, errorCode(lib, process, new Object[0]));
        // With checks switched off, even a valid table gives 203. The finally block restores the
        // static flag so later tests see checks enabled.
        LuaTableUtil.checksEnabled = false;
        try {
            assertEquals(203, errorCode(lib, register, new Object[] {table}));
            assertEquals(203, errorCode(lib, process, new Object[] {table}));
        } finally {
            LuaTableUtil.checksEnabled = true;
        }
    }

    @Test
    public void konyBridgeLibrary2PassesTableFieldsOnOrGivesMinus50() {
        JSLibrary lib = library(new KonyBridgeLibrary2());
        String withTable = StringDecoder.decodeThreeKeys("", (char) (KeyBeta.value() ^ 0x1311a34e),
                (char) (KeyGamma.value() ^ 0x5d60c608), (char) (KeyGamma.value() ^ 0x5d60c6e2));
        LuaTable table = new LuaTable();
        table.setTable(StringDecoder.decodeTwoKeys("", (char) (KeyAlpha.value() ^ 0x8ddd974b), (char) (KeyGamma.value() ^ 0x5d60c6e2)), "a");
        // With only one of the two fields set, the method returns -50 instead of throwing.
        assertArrayEquals(new Object[] {-50}, lib.execute(withTable, new Object[] {table}));
        table.setTable(StringDecoder.decodeTwoKeys("", (char) (KeyAlpha.value() ^ 0x8ddd9780), (char) (KeyBeta.value() ^ 0x1311a356)), "b");
        // Every field given (the number field left out takes its default): no -50.
        assertNotEquals(-50, lib.execute(withTable, new Object[] {table})[0]);
        // A non-table argument or no argument also returns -50 rather than raising an error.
        assertArrayEquals(new Object[] {-50}, lib.execute(withTable, new Object[] {"not a table"}));
        assertArrayEquals(new Object[] {-50}, lib.execute(withTable, new Object[0]));
    }

    @Test
    public void rawBytesLibraryMakesBuffersOverBytesFilesAndUris() throws Exception {
        JSLibrary lib = library(new RawBytesLibrary());
        // The number caps the buffer length, so {1, 2, 3} with 2.0 reads back as {1, 2}.
        RawBytes bytes = (RawBytes) lib.createInstance(new Object[] {new byte[] {1, 2, 3}, 2.0}, 1L);
        assertEquals(RawBytes.TYPE_BYTES, bytes.getContentType());
        try (InputStream in = bytes.getInputStream()) {
            assertArrayEquals(new byte[] {1, 2}, in.readAllBytes());
        }

        File file = File.createTempFile("raw", ".bin");
        Files.write(file.toPath(), new byte[] {7, 8});
        RawBytes fromFile = (RawBytes) lib.createInstance(new Object[] {file}, 2L);
        assertEquals(RawBytes.TYPE_FILE, fromFile.getContentType());
        // A file-backed buffer reports its length as the double 2.0 for a two-byte file.
        assertEquals(2.0, fromFile.getLength());
        try (InputStream in = fromFile.getInputStream()) {
            assertArrayEquals(new byte[] {7, 8}, in.readAllBytes());
        }

        Uri uri = Uri.parse("content://media/external/images/media/5");
        RawBytes fromUri = (RawBytes) lib.createInstance(new Object[] {uri}, 3L);
        // A content Uri gives content type 1003 and keeps the same Uri object as its data.
        assertEquals(1003, fromUri.getContentType());
        assertSame(uri, fromUri.getData());

        try {
            // Data of any other kind raises IllegalArgumentException, not LuaError.
            lib.createInstance(new Object[] {42}, 4L);
            fail("no error for data of another kind");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void nativeBridgeLibrary2MakesHandlesFromAPathOrAFile() {
        JSLibrary lib = library(new NativeBridgeLibrary2());
        // A path string and a File both give a ResultHolder; another type or no argument gives
        // null.
        assertTrue(lib.createInstance(new Object[] {"/tmp/x"}, 1L) instanceof ResultHolder);
        assertTrue(lib.createInstance(new Object[] {new File("/tmp/x")}, 2L) instanceof ResultHolder);
        assertNull(lib.createInstance(new Object[] {42}, 3L));
        assertNull(lib.createInstance(new Object[0], 4L));
    }
}
