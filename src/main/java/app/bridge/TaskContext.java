package app.bridge;

import java.util.HashMap;

/**
 * The work a RequestTask runs: begin() does it and leaves its message and params, or throws a
 * BridgeException; stop() cancels it.
 */
public abstract class TaskContext {

    protected String message;
    protected HashMap<String, Object> params;
    private volatile boolean cancelled;

    public abstract void begin() throws BridgeException;

    /** The message and params that begin() left. */
    static Object[] readResult(TaskContext context) {
        return new Object[] {context.message, context.params};
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void stop() {
        cancelled = true;
    }

    /** Frees what the work holds; nothing by default. */
    public void close() {
    }
}
