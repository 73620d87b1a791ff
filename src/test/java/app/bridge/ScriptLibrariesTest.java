package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.solvavo.android.KonyMain;
import com.solvavo.android.KonyMainTest;
import com.solvavo.android.KonyMainTest.RecordingFunction;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScriptLibrariesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
    }

    private static JSLibrary global(Class<?> type) {
        for (JSLibrary library : KonyJSVM.getGlobalLibraries()) {
            if (type.isInstance(library)) {
                return library;
            }
        }
        throw new AssertionError(type + " not registered");
    }

    private static int errorCode(JSLibrary library, String name, Object... args) {
        return assertThrows(LuaError.class, () -> library.execute(name, args)).getErrorCode();
    }

    /** Waits for a callback that another thread posts to the VM thread. */
    static void await(RecordingFunction fn) throws InterruptedException {
        for (int i = 0; i < 250 && fn.args == null; i++) {
            Thread.sleep(20);
            KonyMainTest.idleVM();
        }
    }

    @Test
    public void coreLibrariesHandTheirFunctionsOnToTheDefaultLibrary() {
        JSLibrary a = KonyJSVM.getLibrary(new CoreLibraryA().getNameSpace());
        JSLibrary b = KonyJSVM.getLibrary(new CoreLibraryB().getNameSpace());
        assertTrue(a instanceof CoreLibraryA && b instanceof CoreLibraryB);
        // The default library holds no behaviour for these functions: each call gives null.
        assertNull(a.execute(StringDecoder.decodeTriple("", (char) (KeyProviderA.getKey() ^ 0x4ef71d63),
                (char) (KeyProviderA.getKey() ^ 0x4ef71d88), (char) (KeyProviderD.getKey() ^ 0x1311a351)), new Object[0]));
        assertNull(b.execute(StringDecoder.decodeTriple("", (char) (KeyProviderA.getKey() ^ 0x4ef71d5d),
                (char) (KeyProviderA.getKey() ^ 0x4ef71d57), (char) (KeyProviderB.getKey() ^ 0x8ddd97bd)), new Object[0]));
    }

    @Test
    public void delegatingLibraryCreatesObjectsAndHandsOn() {
        JSLibrary globals = global(DelegatingLibrary.class);
        String create = StringDecoder.decodeThree("", (char) (FourthKeySource.key() ^ 0x4ef71d46),
                (char) (SecondKeySource.key() ^ 0x5d60c6ae), (char) (FirstKeySource.key() ^ 0x1311a354));
        String handOn = StringDecoder.decodeTwo("", (char) (FirstKeySource.key() ^ 0x1311a3ff),
                (char) (FourthKeySource.key() ^ 0x4ef71d93));
        // No library of the tree is known to serve the class it names: one is registered for it here.
        KonyJSVM.registerClass(DelegatingLibrary.OBJECT_CLASS, KonyJSVM.getClasses().get(EventBridge.CLASS_NAME));
        assertTrue(globals.execute(create, new Object[0])[0] instanceof EventBridge);
        assertNull(globals.execute(handOn, new Object[] {new LuaTable()}));
    }

    @Test
    public void loadRunsTheNamedScriptWithTheLoadTable() {
        JSLibrary scripts = global(ScriptLoadLibrary.class);
        String load = StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d22),
                (char) (XorKeyProviderC.getKey() ^ 0x8ddd97ba));
        RecordingFunction main = new RecordingFunction();
        KonyMain.getVM().defineFunction("main", main);

        Object[] result = scripts.execute(load, new Object[] {"main"});
        LuaTable table = (LuaTable) main.args[0];
        assertEquals("main", table.getTable(ScriptLoadLibrary.SCRIPT_NAME_KEY));
        assertEquals(0.0, table.getTable(PendingQueue.TABLE_KEY));
        assertSame(LuaNil.nil, main.args[1]);
        assertSame(main.args, result);

        main.args = null;
        scripts.execute(load, new Object[] {new LuaWidget(null, "main", "form", null)});
        assertEquals("main", ((LuaTable) main.args[0]).getTable(ScriptLoadLibrary.SCRIPT_NAME_KEY));
        // No such script, or no name at all: nothing runs.
        assertNull(scripts.execute(load, new Object[] {"other"}));
        assertNull(scripts.execute(load, new Object[0]));
    }

    @Test
    public void compileReportsOnlyFailuresToSecurityFlags() throws Exception {
        JSLibrary scripts = global(ScriptLoadLibrary.class);
        String compile = StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd973a),
                (char) (XorKeyProviderC.getKey() ^ 0x8ddd97a6), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e1));
        File script = tmp.newFile("app.js");
        ShadowLog.clear();
        assertNull(scripts.execute(compile, new Object[] {script.getPath()}));
        assertTrue(ShadowLog.getLogsForTag("SecurityFlags").isEmpty());

        String missing = new File(tmp.getRoot(), "missing.js").getPath();
        scripts.execute(compile, new Object[] {missing});
        assertTrue(ShadowLog.getLogsForTag("SecurityFlags").get(0).msg.startsWith(missing + ": 0"));
    }

    @Test
    public void cacheStoresAResourceAndCallsBack() throws Exception {
        JSLibrary cache = KonyJSVM.getLibrary(new CacheLibrary().getNameSpace());
        String isCached = StringDecoder.decode("", (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c63f),
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e6));
        String store = StringDecoder.decode("", (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d25),
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e1));
        File source = tmp.newFile("logo.png");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        String url = source.toURI().toString();
        assertArrayEquals(new Object[] {false}, cache.execute(isCached, new Object[] {url}));

        RecordingFunction ok = new RecordingFunction();
        RecordingFunction failed = new RecordingFunction();
        cache.execute(store, new Object[] {url, ok, failed});
        await(ok);
        assertArrayEquals(new Object[] {url}, ok.args);
        assertArrayEquals(new Object[] {true}, cache.execute(isCached, new Object[] {url}));

        cache.execute(store, new Object[] {"no url", LuaNil.nil, failed});
        await(failed);
        assertArrayEquals(new Object[] {"no url"}, failed.args);
        assertArrayEquals(new Object[] {false}, cache.execute(isCached, new Object[] {"no url"}));

        assertEquals(11001, errorCode(cache, isCached));
        assertEquals(11001, errorCode(cache, store, 1.0));
    }

    @Test
    public void moveFileMovesIntoTheDestinationOrFails() throws Exception {
        JSLibrary files = KonyJSVM.getLibrary(new FileMoveLibrary().getNameSpace());
        String move = StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c69b),
                (char) (SecondKeySource.key() ^ 0x5d60c6e4));
        File source = tmp.newFile("data.txt");
        File dir = tmp.newFolder("out");
        assertNull(files.execute(move, new Object[] {source.getPath(), dir.getPath()}));
        assertFalse(source.exists());
        assertTrue(new File(dir, "data.txt").exists());

        assertEquals(100, errorCode(files, move, source.getPath(), dir.getPath()));
        File other = tmp.newFile("other.txt");
        assertEquals(100, errorCode(files, move, other.getPath(), new File(tmp.getRoot(), "none").getPath()));
        assertEquals(100, errorCode(files, move, other.getPath()));
        assertEquals(101, errorCode(files, move, other.getPath(), 1.0));
        assertTrue(other.exists());
    }
}
