/*
 * Routes script calls about workers to LuaWorker objects and builds new worker instances. execute
 * maps a method id to a handler. Each handler finds its target through currentWorker: either a
 * WorkerInstance passed as the first argument (the calling side) or the running WorkerThread
 * (inside the worker). The argument positions therefore shift by one between the two sides.
 * Handlers check arguments before calling postMessage, addEventListener, removeEventListener,
 * terminate or importScripts, raising LuaError 3001 when an argument is missing and 3002 when its
 * type is wrong.
 */
package app.bridge;

import com.solvavo.api.worker.WorkerThread;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

public class WorkerLibrary extends JSLibrary {

    /** A listener's name that ends with MESSAGE_SUFFIX hears messages; one equal to ERROR_EVENT hears errors. */
    public static final String MESSAGE_SUFFIX = StringDecoder.decodeTriple("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a369), (char) (CharSource.charSource() ^ 0x4ef71da8), (char) (CharSource.charSource() ^ 0x4ef71d90));
    public static final String ERROR_EVENT = StringDecoder.decodeTriple("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a312), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a3e4), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97bf));

    @Override
    public String[] getMethods() {
        return null;
    }

    @Override
    public String getNameSpace() {
        return null;
    }

    @Override
    public Object[] execute(String methodId, Object[] params) {
        // method ids are interned, so they are compared by identity
        String method = methodId.intern();
        // Each branch tests identity against a string built by StringDecoder. An unmatched id
        // falls through to return null, as does every branch except the last.
        if (method == StringDecoder.decodeTriple("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c689), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a3a1), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a357))) {
            sendMessage(params);
        } else if (method == StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c60b), (char) (CharSource.charSource() ^ 0x4ef71d91))) {
            addListener(params);
        } else if (method == StringDecoder.decode("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a381), (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6e7))) {
            removeListener(params);
        } else if (method == StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6a1), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a356))
                || method == StringDecoder.decode("", (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97e4), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a351))) {
            LuaWorker luaWorker = currentWorker(params);
            if (luaWorker != null) {
                luaWorker.terminate();
            }
        } else if (method == StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c698), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97b8))) {
            // importScripts receives the whole params array, including a leading WorkerInstance if
            // the call came from the instance side.
            LuaWorker w = currentWorker(params);
            if (w != null) {
                w.importScripts(params);
            }
        } else if (method == StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c67f), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97ba))) {
            // This id answers true without looking at params or at any worker.
            return new Object[]{true};
        }
        return null;
    }

    @Override
    public Object createInstance(Object[] paramArray, long instId) {
        // An empty array raises 3001 and a non-String first argument raises 3002. Otherwise the
        // instance is built from the full array together with the id supplied by the caller.
        if (paramArray.length == 0) {
            throw new LuaError(3001, StringDecoder.decodeTriple("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a336), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97c4), (char) (CharSource.charSource() ^ 0x4ef71d95)), StringDecoder.decode("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a3dc), (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6e4)));
        } else if (paramArray[0] instanceof String) {
            return new WorkerInstance(paramArray, instId);
        } else {
            throw new LuaError(3002, StringDecoder.decode("", (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97c6), (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6ea)), StringDecoder.decode("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a393), (char) (CharSource.charSource() ^ 0x4ef71d94)));
        }
    }

    private void sendMessage(Object[] params) {
        LuaWorker worker = currentWorker(params);
        if (worker != null) {
            Object message = null;
            // On the instance side params[0] is the worker itself, so the message sits at index 1.
            // Inside a worker thread the message is params[0]. Example: a thread calling with
            // ["hi"] posts "hi", while an instance call with only [worker] leaves message null and
            // raises 3001.
            if (worker instanceof WorkerInstance && params.length > 1) {
                message = params[1];
            } else if (worker instanceof WorkerThread && params.length > 0) {
                message = params[0];
            }
            if (message == null) {
                throw new LuaError(3001, StringDecoder.decode("", (char) (CharSource.charSource() ^ 0x4ef71d4a), (char) (CharSource.charSource() ^ 0x4ef71d90)), StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c678), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a351)));
            }

            // Only Strings and LuaTables pass this check, so numbers or booleans are rejected with
            // 3002 before anything is posted.
            if (!(message instanceof String || message instanceof LuaTable)) {
                throw new LuaError(3002, StringDecoder.decodeTriple("", (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd972e), (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6de), (char) (CharSource.charSource() ^ 0x4ef71d90)), StringDecoder.decode("", (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd977a), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a350)));
            }
            worker.postMessage(message);
        }
    }

    private void addListener(Object[] params) {
        LuaWorker worker = currentWorker(params);
        if (worker != null) {
            String eventName = null;
            Object handler = null;
            // The same one-place shift applies here: an instance call is (worker, name, handler)
            // and a thread call is (name, handler). Too few arguments leave both values null,
            // which the next check turns into 3001.
            if (worker instanceof WorkerInstance && params.length > 2) {
                eventName = params[1].toString();
                handler = params[2];
            } else if (worker instanceof WorkerThread && params.length > 1) {
                eventName = params[0].toString();
                handler = params[1];
            }

            if (eventName == null || handler == null) {
                throw new LuaError(3001, StringDecoder.decodeTriple("", (char) (CharSource.charSource() ^ 0x4ef71d75), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97c8), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97b8)), StringDecoder.decodeTriple("", (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd979a), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd975c), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97be)));
            }
            // The handler must be a Function, and the name must end with MESSAGE_SUFFIX or equal
            // ERROR_EVENT. Any other name raises 3002. Because the test is endsWith, a name equal
            // to MESSAGE_SUFFIX itself also passes.
            if (!(handler instanceof Function && eventName instanceof String && (eventName.endsWith(MESSAGE_SUFFIX) || eventName.equals(ERROR_EVENT)))) {
                throw new LuaError(3002, StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c649), (char) (CharSource.charSource() ^ 0x4ef71d93)), StringDecoder.decodeTriple("", (char) (CharSource.charSource() ^ 0x4ef71d05), (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c611), (char) (CharSource.charSource() ^ 0x4ef71d90)));
            }
            worker.addEventListener(eventName, (Function) handler);
        }
    }

    private void removeListener(Object[] params) {
        LuaWorker worker = currentWorker(params);
        if (worker != null) {
            String eventName = null;
            Object handler = null;
            // Arguments are read at the same positions as in addListener, so a handler added from
            // one side is removed with the matching layout for that side.
            if (worker instanceof WorkerInstance && params.length > 2) {
                eventName = params[1].toString();
                handler = params[2];
            } else if (worker instanceof WorkerThread && params.length > 1) {
                eventName = params[0].toString();
                handler = params[1];
            }
            if (eventName == null || handler == null) {
                throw new LuaError(3001, StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c643), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a353)), StringDecoder.decode("", (char) (CharSource.charSource() ^ 0x4ef71def), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a357)));
            }

            // This is the same kind of name rule as in addListener, but the suffix and the exact
            // name are built inline here rather than taken from the constants.
            if (!(handler instanceof Function && eventName instanceof String && (eventName.endsWith(StringDecoder.decodeTriple("", (char) (CharSource.charSource() ^ 0x4ef71da4), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd979d), (char) (CharSource.charSource() ^ 0x4ef71d90))) || eventName.equals(StringDecoder.decode("", (char) (CharSource.charSource() ^ 0x4ef71d42), (char) (CharKeyProviderB.charKeyB() ^ 0x8ddd97b9)))))) {
                throw new LuaError(3002, StringDecoder.decode("", (char) (CharKeyProviderA.charKeyA() ^ 0x1311a3da), (char) (CharKeyProviderA.charKeyA() ^ 0x1311a350)), StringDecoder.decode("", (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6db), (char) (XorKeyProviderA.xorKeyA() ^ 0x5d60c6e6)));
            }
            worker.removeEventListener(eventName, (Function) handler);
        }
    }

    // The worker passed as first argument, else the worker whose thread is running, else null.
    private LuaWorker currentWorker(Object[] params) {
        // A WorkerInstance in the first position wins even when the caller runs on a WorkerThread.
        // Worker code holding a nested instance therefore addresses that instance rather than its
        // own thread. Without either match, every handler above skips its work silently.
        if (params.length > 0 && params[0] instanceof WorkerInstance) {
            return (WorkerInstance) params[0];
        } else if (Thread.currentThread() instanceof WorkerThread) {
            return (WorkerThread) (Thread.currentThread());
        }
        return null;
    }

}
