/*
 * Tests the worker library under Robolectric, reaching it through the VM's class registry:
 * building a worker from a named script function, passing messages both ways, reporting a thrown
 * exception as an error event, importing another script into the worker, and ending it; a second
 * test checks the error codes for bad arguments. ScriptFunction stands in for script functions,
 * recording the arguments and thread of a call and releasing a latch the test thread waits on.
 * Because those recorded threads are compared, the test shows that the script, its message handler
 * and an imported script all run on one worker thread, not the test thread. start must run first
 * so that the activity, VM and library registry exist.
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
import com.solvavo.android.KonyMainTest.RecordingFunction;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkerLibraryTest {

    /**
     * POST, ADD, REMOVE, TERMINATE and IMPORT hold the operation names passed as the first
     * argument of workers.execute; they are built once, when the class loads.
     */
    private static final String POST = StringDecoder.decodeTriple("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c689),
            (char) (CharKeyProviderA.charKeyA() ^ 0x1311a3a1), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a357));
    private static final String ADD = StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c60b),
            (char) (CharSource.charSource() ^ 0x4ef71d91));
    private static final String REMOVE = StringDecoder.decode("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a381),
            (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6e7));
    private static final String TERMINATE = StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6a1),
            (char) (CharKeyProviderA.charKeyA() ^ 0x1311a356));
    private static final String IMPORT = StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c698),
            (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97b8));

    /** A function of the app's worker script: records its call and thread, then runs its body. */
    static class ScriptFunction extends Function {
        /**
         * The count of one is released by the first call, so await only proves that at least one
         * call happened; later calls leave it at zero.
         */
        final CountDownLatch ran = new CountDownLatch(1);
        /**
         * args and thread are volatile because they are written on the worker thread and read on
         * the test thread.
         */
        volatile Object[] args;
        volatile Thread thread;
        final Body body;

        interface Body {
            void run(Object[] args) throws Exception;
        }

        ScriptFunction(Body body) {
            this.body = body;
        }

        @Override
        public Object[] executeJS(long callback, Object[] args, long jsObject) throws Exception {
            this.args = args;
            thread = Thread.currentThread();
            ran.countDown();
            body.run(args);
            return null;
        }

        /**
         * Fails the test if no call has happened within five seconds, rather than blocking
         * forever.
         */
        void await() throws InterruptedException {
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        }
    }

    private JSLibrary workers;

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
        // The library instance registered under "WorkerLibrary", the same name later handed to
        // createJSObject.
        workers = KonyJSVM.getClasses().get("WorkerLibrary");
    }

    /**
     * Runs call and requires it to throw LuaError, returning that error's code; returning normally
     * or throwing anything else fails the test.
     */
    private int errorCode(Runnable call) {
        return assertThrows(LuaError.class, call::run).getErrorCode();
    }

    @Test
    public void workerRunsItsScriptAndPassesMessagesBothWays() throws Exception {
        // Inside the worker, POST with only a message sends it back to the worker's owner, which
        // is how "hi" comes back as "reply:hi"; a "fail" message throws instead, to produce an
        // error event.
        final ScriptFunction onMessage = new ScriptFunction(args -> {
            if ("fail".equals(args[0])) {
                throw new Exception("boom");
            }
            workers.execute(POST, new Object[] {"reply:" + args[0]});
        });
        // Runs on the worker thread when the worker starts, and registers onMessage for incoming
        // messages through ADD with no worker argument.
        ScriptFunction script = new ScriptFunction(
                args -> workers.execute(ADD, new Object[] {"on" + WorkerLibrary.MESSAGE_SUFFIX, onMessage}));
        // createJSObject below names "worker", so the script must be defined in the VM under that
        // name first.
        KonyMain.getVM().defineFunction("worker", script);

        Object worker = KonyJSVM.createJSObject("WorkerLibrary", new Object[] {"worker"});
        assertTrue(worker instanceof WorkerInstance);
        // Waits until the worker thread has started the script, so script.thread is set before it
        // is compared.
        script.await();
        RecordingFunction replies = new RecordingFunction();
        RecordingFunction errors = new RecordingFunction();
        // From outside, ADD takes the worker first, then the event name and the listener:
        // MESSAGE_SUFFIX for messages back, ERROR_EVENT for failures.
        workers.execute(ADD, new Object[] {worker, WorkerLibrary.MESSAGE_SUFFIX, replies});
        workers.execute(ADD, new Object[] {worker, WorkerLibrary.ERROR_EVENT, errors});

        workers.execute(POST, new Object[] {worker, "hi"});
        ScriptLibrariesTest.await(replies);
        assertArrayEquals(new Object[] {"reply:hi"}, replies.args);
        // The message handler ran on the thread that ran the script, so messages are handled on
        // the worker's own thread.
        assertSame(script.thread, onMessage.thread);

        workers.execute(POST, new Object[] {worker, "fail"});
        ScriptLibrariesTest.await(errors);
        // The exception thrown by onMessage reaches the owner's error listener, with its message
        // "boom" somewhere in the first argument.
        assertTrue(String.valueOf(errors.args[0]).contains("boom"));

        ScriptFunction lib = new ScriptFunction(args -> { });
        KonyMain.getVM().defineFunction("lib", lib);
        // IMPORT runs the function named "lib" inside the given worker, on that worker's thread.
        workers.execute(IMPORT, new Object[] {worker, "lib"});
        lib.await();
        assertSame(script.thread, lib.thread);

        workers.execute(TERMINATE, new Object[] {worker});
        // TERMINATE must end the worker thread; joining for up to five seconds gives it time to
        // stop before isAlive is checked.
        script.thread.join(5000);
        assertFalse(script.thread.isAlive());
    }

    @Test
    public void badArgumentsGiveErrors3001And3002() {
        // 3001 marks a missing argument and 3002 a wrong type: no arguments at all gives 3001, a
        // number instead of a script name gives 3002.
        assertEquals(3001, errorCode(() -> KonyJSVM.createJSObject("WorkerLibrary", new Object[0])));
        assertEquals(3002, errorCode(() -> KonyJSVM.createJSObject("WorkerLibrary", new Object[] {1.0})));
        // A worker can be made for a name with no defined function; it is still needed as the
        // first argument of the calls below.
        Object worker = KonyJSVM.createJSObject("WorkerLibrary", new Object[] {"none"});
        Function fn = new RecordingFunction();
        assertEquals(3001, errorCode(() -> workers.execute(POST, new Object[] {worker})));
        assertEquals(3002, errorCode(() -> workers.execute(POST, new Object[] {worker, 1.0})));
        // A LuaTable is an accepted message, unlike the number 1.0 just above.
        workers.execute(POST, new Object[] {worker, new LuaTable()});
        assertEquals(3001, errorCode(() -> workers.execute(ADD, new Object[] {worker, WorkerLibrary.ERROR_EVENT})));
        // An event name other than the message and error events gives 3002, and so does a listener
        // that is a string rather than a Function.
        assertEquals(3002, errorCode(() -> workers.execute(ADD, new Object[] {worker, "click", fn})));
        assertEquals(3002, errorCode(() -> workers.execute(ADD, new Object[] {worker, WorkerLibrary.ERROR_EVENT, "fn"})));
        assertEquals(3001, errorCode(() -> workers.execute(REMOVE, new Object[] {worker, "x"})));
        assertEquals(3002, errorCode(() -> workers.execute(REMOVE, new Object[] {worker, "click", fn})));
        // Outside a worker and without one as first argument, calls do nothing.
        assertNull(workers.execute(POST, new Object[] {"hi"}));
        // Ends the worker so that its thread does not outlive the test.
        workers.execute(TERMINATE, new Object[] {worker});
    }
}
