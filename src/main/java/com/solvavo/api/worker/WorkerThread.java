package com.solvavo.api.worker;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

import app.bridge.LuaWorker;
import app.bridge.WorkerInstance;

/**
 * A thread that runs a script worker: first its script, then the tasks posted to it (messages,
 * imports) until it is terminated; a script error on it is reported by the worker.
 */
public class WorkerThread extends Thread implements LuaWorker {

    private final String script;
    private final WorkerInstance owner;
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
    private final Hashtable<String, ArrayList<Function>> listeners = new Hashtable<String, ArrayList<Function>>();
    private volatile boolean terminated;

    public WorkerThread(String script, WorkerInstance owner) {
        this.script = script;
        this.owner = owner;
    }

    @Override
    public void run() {
        importScripts(new Object[]{script});
        try {
            while (!terminated) {
                tasks.take().run();
            }
        } catch (InterruptedException e) {
            // terminated
        }
    }

    public void post(Runnable task) {
        tasks.add(task);
    }

    /** A message from the owner, for the listeners inside the worker. */
    public void receive(Object message) {
        WorkerInstance.fire(listeners, false, message, false);
    }

    public void reportException(Exception e) {
        KonyApplication.getKonyLoggerInstance().log(2, getName(), String.valueOf(e));
        owner.receive(String.valueOf(e), true);
    }

    @Override
    public void postMessage(Object message) {
        owner.receive(message, false);
    }

    @Override
    public void addEventListener(String name, Function handler) {
        WorkerInstance.listen(listeners, name, handler, true);
    }

    @Override
    public void removeEventListener(String name, Function handler) {
        WorkerInstance.listen(listeners, name, handler, false);
    }

    @Override
    public void terminate() {
        terminated = true;
        interrupt();
    }

    /** Runs, on this thread, the function that the app's scripts define under each script name given. */
    @Override
    public void importScripts(Object[] scripts) {
        for (Object name : scripts) {
            Function fn = name instanceof String ? KonyMain.getVM().findFunction(name) : null;
            if (fn == null) {
                continue;
            }
            try {
                fn.execute(new Object[0]);
            } catch (Exception e) {
                // reported by Function through reportException
            }
        }
    }
}
