/*
 * Tests NfcLibrary through the instance registered with KonyJSVM. createInstance wraps an NFC Tag
 * in a CallbackRegistry, and each method, taken by index from getMethods, appends an entry to the
 * registry holding two callbacks plus that method's extra arguments. Calls with too few arguments
 * raise error code 101, and a null registry gives an empty result.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.nfc.Tag;
import android.os.Bundle;

import com.solvavo.android.KonyMain;
import com.solvavo.android.KonyMainTest.RecordingFunction;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcLibraryTest {

    @Test
    public void callbacksAreRegisteredOnTheTagsRegistry() {
        Robolectric.buildActivity(KonyMain.class).setup();
        JSLibrary lib = KonyJSVM.getLibrary(new NfcLibrary().getNameSpace());
        String[] methods = lib.getMethods();
        // A mock tag with id {1, 2, 3, 4} and no technologies.
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[0], new Bundle[0], 0L);
        CallbackRegistry registry = (CallbackRegistry) lib.createInstance(new Object[] {tag}, 9L);
        assertSame(tag, registry.tag);
        RecordingFunction first = new RecordingFunction();
        RecordingFunction second = new RecordingFunction();
        LuaTable options = new LuaTable();

        // Method 0 takes two callbacks; method 1 takes an options table, a flag and two callbacks;
        // method 2 takes a name and two callbacks. The entries are stored in call order.
        lib.execute(methods[0], new Object[] {registry, first, second});
        lib.execute(methods[1], new Object[] {registry, options, true, first, second});
        lib.execute(methods[2], new Object[] {registry, "name", first, second});
        assertEquals(3, registry.entries.size());
        assertSame(second, registry.entries.get(0).second);
        assertSame(options, registry.entries.get(1).options);
        assertTrue(registry.entries.get(1).flag);
        assertEquals("name", registry.entries.get(2).name);

        // Every method rejects a registry with a single callback, so each index is tried.
        for (int i = 0; i < methods.length; i++) {
            try {
                lib.execute(methods[i], new Object[] {registry, first});
                fail("no LuaError for too few arguments");
            } catch (LuaError e) {
                assertEquals(101, e.getErrorCode());
            }
        }
        // A null registry gives an empty array rather than an error.
        assertEquals(0, lib.execute(methods[0], new Object[] {null, first, second}).length);
        // A null tag is accepted, and the registry then holds null.
        assertNull(((CallbackRegistry) lib.createInstance(new Object[] {null}, 10L)).tag);
    }
}
