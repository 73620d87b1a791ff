package app.bridge;

import com.solvavo.vm.Function;

/** A script worker as the script sees it: from outside (WorkerInstance) or from inside (WorkerThread). */
public interface LuaWorker {

    void postMessage(Object message);

    void addEventListener(String name, Function handler);

    void removeEventListener(String name, Function handler);

    void terminate();

    void importScripts(Object[] scripts);
}
