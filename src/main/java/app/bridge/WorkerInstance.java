/*
 * Gives a script a handle to a worker. The constructor starts a WorkerThread on the script named
 * by params[0], and postMessage and importScripts queue work onto that thread. Messages and errors
 * coming back through receive go to the listeners registered here, kept per event name in a map.
 * listen and fire both lock that map. fire copies the matching handlers under the lock and calls
 * them after releasing it, so a handler that adds or removes listeners does not alter the list
 * being iterated.
 */
package app.bridge;

import com.solvavo.api.worker.WorkerThread;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/** A script worker as its creator sees it: runs the named script on its own WorkerThread. */
public class WorkerInstance extends KonyJSObject implements LuaWorker {

    private final Hashtable<String, ArrayList<Function>> listeners = new Hashtable<String, ArrayList<Function>>();
    private final WorkerThread thread;

    public WorkerInstance(Object[] params, long id) {
        this.jsObject = id;
        // params[0] must be a String holding the script name. The thread starts before the
        // constructor returns, so it can run before the caller holds this object.
        thread = new WorkerThread((String) params[0], this);
        thread.start();
    }

    /** Calls the listeners of messages, or of errors, with the argument; async: on their own threads. */
    public static void fire(Map<String, ArrayList<Function>> listeners, boolean error, Object arg, boolean async) {
        ArrayList<Function> called = new ArrayList<Function>();
        synchronized (listeners) {
            for (Map.Entry<String, ArrayList<Function>> entry : listeners.entrySet()) {
                // Errors match only the exact ERROR_EVENT name. Messages match every name ending
                // in MESSAGE_SUFFIX, so handlers under several such names are all called.
                if (error ? entry.getKey().equals(WorkerLibrary.ERROR_EVENT) : entry.getKey().endsWith(WorkerLibrary.MESSAGE_SUFFIX)) {
                    called.addAll(entry.getValue());
                }
            }
        }
        // Each handler gets the argument in a one-element array. An exception from one handler is
        // logged at level 2, and the remaining handlers still run.
        for (Function fn : called) {
            try {
                if (async) {
                    fn.executeAsync(new Object[]{arg});
                } else {
                    fn.execute(new Object[]{arg});
                }
            } catch (Exception e) {
                LuaRuntimeUtil.logMessage(String.valueOf(e), 2);
            }
        }
    }

    /** Adds the handler to the listeners of the name, or removes it. */
    public static void listen(Map<String, ArrayList<Function>> listeners, String name, Function handler, boolean add) {
        synchronized (listeners) {
            ArrayList<Function> list = listeners.get(name);
            // Adding creates the list on first use; removing from a name with no list does
            // nothing. A handler added twice is called twice, and each remove takes out one
            // occurrence.
            if (list == null && add) {
                list = new ArrayList<Function>();
                listeners.put(name, list);
            }
            if (add) {
                list.add(handler);
            } else if (list != null) {
                list.remove(handler);
            }
        }
    }

    /** A message or an error from the worker, for the listeners on this side. */
    public void receive(Object message, boolean error) {
        // Results from the worker always go out with async set, never on the caller's thread.
        fire(listeners, error, message, true);
    }

    @Override
    public void postMessage(final Object message) {
        // The message reaches the worker through its own thread's queue, not in the calling
        // thread.
        thread.post(new Runnable() {
            @Override
            public void run() {
                thread.receive(message);
            }
        });
    }

    @Override
    public void addEventListener(String name, Function handler) {
        listen(listeners, name, handler, true);
    }

    @Override
    public void removeEventListener(String name, Function handler) {
        listen(listeners, name, handler, false);
    }

    @Override
    public void terminate() {
        thread.terminate();
    }

    @Override
    public void importScripts(final Object[] scripts) {
        thread.post(new Runnable() {
            @Override
            public void run() {
                thread.importScripts(scripts);
            }
        });
    }
}
