/*
 * Exercises several JSLibrary implementations as KonyJSVM registers them: a core library that
 * forwards to a VM function, the delegating global library's object creation, script loading and
 * compiling, a resource cache, and a file mover. Each test starts a KonyMain activity first.
 * Libraries are reached by namespace through KonyJSVM.getLibrary or by class among the global
 * libraries through global. Failures are checked by the LuaError code that errorCode extracts.
 * Asynchronous callbacks are awaited by polling the VM thread.
 */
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
import com.solvavo.vm.KonyJSException;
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

    /**
     * Each test gets a fresh folder, removed after the test, so file names such as "data.txt"
     * never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
    }

    /**
     * Returns the first global library that is an instance of the class. It fails the test with an
     * AssertionError when none is registered, instead of returning null.
     */
    private static JSLibrary global(Class<?> type) {
        for (JSLibrary library : KonyJSVM.getGlobalLibraries()) {
            if (type.isInstance(library)) {
                return library;
            }
        }
        throw new AssertionError(type + " not registered");
    }

    /**
     * The call must throw LuaError or assertThrows fails the test. The code is read from the
     * thrown error.
     */
    private static int errorCode(JSLibrary library, String name, Object... args) {
        return assertThrows(LuaError.class, () -> library.execute(name, args)).getErrorCode();
    }

    /** Waits for a callback that another thread posts to the VM thread. */
    static void await(RecordingFunction fn) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, idling the VM each round so that a
        // posted callback can run. It stops as soon as the callback has recorded arguments. On
        // timeout it returns quietly and the caller's assertion on fn.args fails.
        for (int i = 0; i < 250 && fn.args == null; i++) {
            Thread.sleep(20);
            KonyMainTest.idleVM();
        }
    }

    @Test
    public void coreLibraryRunsTheVMFunctionItHandsOnTo() {
        // A fresh CoreLibraryA is used only for its namespace; the registered instance is the one
        // called.
        JSLibrary a = KonyJSVM.getLibrary(new CoreLibraryA().getNameSpace());
        RecordingFunction vmFunction = new RecordingFunction();
        // Defines, under the name this expression yields, the VM function that the core library's
        // method calls.
        KonyMain.getVM().defineFunction(StringDecoder.decodeTriple("", (char) (KeyProviderB.getKey() ^ 0x8ddd97a6),
                (char) (KeyProviderC.getKey() ^ 0x5d60c6da), (char) (KeyProviderA.getKey() ^ 0x4ef71d90)), vmFunction);
        Object[] result = a.execute(StringDecoder.decodeTriple("", (char) (KeyProviderA.getKey() ^ 0x4ef71d63),
                (char) (KeyProviderA.getKey() ^ 0x4ef71d88), (char) (KeyProviderD.getKey() ^ 0x1311a351)), new Object[] {"x", LuaNil.nil});
        assertArrayEquals(new Object[] {"x", LuaNil.nil}, vmFunction.args);
        // assertSame shows the library returns the VM function's argument array itself, not a
        // copy, with LuaNil passed through unchanged.
        assertSame(vmFunction.args, result);
    }

    @Test
    public void delegatingLibraryCreatesNoObjectOfAClassThatNoLibraryServes() {
        JSLibrary globals = global(DelegatingLibrary.class);
        String create = StringDecoder.decodeThree("", (char) (FourthKeySource.key() ^ 0x4ef71d46),
                (char) (SecondKeySource.key() ^ 0x5d60c6ae), (char) (FirstKeySource.key() ^ 0x1311a354));
        // With no arguments, create yields an array whose first element is null rather than
        // throwing.
        assertNull(globals.execute(create, new Object[0])[0]);
    }

    @Test
    public void loadHandsTheLoadTableToTheVMLoadFunction() {
        JSLibrary scripts = global(ScriptLoadLibrary.class);
        String load = StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d22),
                (char) (XorKeyProviderC.getKey() ^ 0x8ddd97ba));
        // The VM holds no load function yet: nothing runs.
        assertNull(scripts.execute(load, new Object[] {"main"}));
        // Once a function is defined under LOAD_FUNCTION, load calls it instead of returning null.
        RecordingFunction loader = new RecordingFunction();
        KonyMain.getVM().defineFunction(ScriptLoadLibrary.LOAD_FUNCTION, loader);

        Object[] result = scripts.execute(load, new Object[] {"main"});
        // The loader receives a LuaTable holding the script name and 0.0 under
        // PendingQueue.TABLE_KEY, followed by nil. load returns the loader's argument array
        // itself.
        LuaTable table = (LuaTable) loader.args[0];
        assertEquals("main", table.getTable(ScriptLoadLibrary.SCRIPT_NAME_KEY));
        assertEquals(0.0, table.getTable(PendingQueue.TABLE_KEY));
        assertSame(LuaNil.nil, loader.args[1]);
        assertSame(loader.args, result);

        // A LuaWidget argument contributes its id ("main" here) as the script name.
        scripts.execute(load, new Object[] {new LuaWidget(null, "main", "form", null)});
        assertEquals("main", ((LuaTable) loader.args[0]).getTable(ScriptLoadLibrary.SCRIPT_NAME_KEY));
        // With no argument, the script name becomes the empty string.
        scripts.execute(load, new Object[0]);
        assertEquals("", ((LuaTable) loader.args[0]).getTable(ScriptLoadLibrary.SCRIPT_NAME_KEY));
    }

    @Test
    public void compileReportsOnlyFailuresToSecurityFlags() throws Exception {
        JSLibrary scripts = global(ScriptLoadLibrary.class);
        String compile = StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd973a),
                (char) (XorKeyProviderC.getKey() ^ 0x8ddd97a6), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e1));
        File script = tmp.newFile("app.js");
        // Clearing the shadow log first means only this compile can add SecurityFlags entries.
        ShadowLog.clear();
        // An existing, empty script compiles with a null result and logs nothing under
        // SecurityFlags.
        assertNull(scripts.execute(compile, new Object[] {script.getPath()}));
        assertTrue(ShadowLog.getLogsForTag("SecurityFlags").isEmpty());

        String missing = new File(tmp.getRoot(), "missing.js").getPath();
        scripts.execute(compile, new Object[] {missing});
        // A missing file is reported under SecurityFlags with a message that begins with its path
        // followed by ": 0".
        assertTrue(ShadowLog.getLogsForTag("SecurityFlags").get(0).msg.startsWith(missing + ": 0"));
        // Such a failure, with no script file or line, takes a Java cause's stack as its own.
        KonyJSException failure = new KonyJSException(missing);
        Exception cause = new IllegalStateException();
        failure.setCoreException(cause);
        // The exception has no script file or line here, so its stack trace equals the cause's.
        assertArrayEquals(cause.getStackTrace(), failure.getStackTrace());
    }

    @Test
    public void cacheStoresAResourceAndCallsBack() throws Exception {
        JSLibrary cache = KonyJSVM.getLibrary(new CacheLibrary().getNameSpace());
        String isCached = StringDecoder.decode("", (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c63f),
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e6));
        String store = StringDecoder.decode("", (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d25),
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e1));
        File source = tmp.newFile("logo.png");
        // Three bytes make the file non-empty. Its file: URI serves as the resource URL.
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        String url = source.toURI().toString();
        assertArrayEquals(new Object[] {false}, cache.execute(isCached, new Object[] {url}));

        RecordingFunction ok = new RecordingFunction();
        RecordingFunction failed = new RecordingFunction();
        // Storing runs on another thread and calls back through the VM, so the success callback is
        // awaited before its arguments are checked.
        cache.execute(store, new Object[] {url, ok, failed});
        await(ok);
        assertArrayEquals(new Object[] {url}, ok.args);
        assertArrayEquals(new Object[] {true}, cache.execute(isCached, new Object[] {url}));

        // An unusable URL reaches the failure callback, with the URL string as its only argument.
        // Passing nil for the success callback is accepted.
        cache.execute(store, new Object[] {"no url", LuaNil.nil, failed});
        await(failed);
        assertArrayEquals(new Object[] {"no url"}, failed.args);
        assertArrayEquals(new Object[] {false}, cache.execute(isCached, new Object[] {"no url"}));

        // Code 11001 covers both a missing URL argument and a number given where the URL belongs.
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
        // A successful move returns null and leaves the file under the same name inside the
        // destination folder.
        assertNull(files.execute(move, new Object[] {source.getPath(), dir.getPath()}));
        assertFalse(source.exists());
        assertTrue(new File(dir, "data.txt").exists());

        // Code 100 covers a source that no longer exists, a destination folder that does not
        // exist, and a missing destination. A number as the destination gives 101 instead. None of
        // these failures touches other.txt.
        assertEquals(100, errorCode(files, move, source.getPath(), dir.getPath()));
        File other = tmp.newFile("other.txt");
        assertEquals(100, errorCode(files, move, other.getPath(), new File(tmp.getRoot(), "none").getPath()));
        assertEquals(100, errorCode(files, move, other.getPath()));
        assertEquals(101, errorCode(files, move, other.getPath(), 1.0));
        assertTrue(other.exists());
    }
}
