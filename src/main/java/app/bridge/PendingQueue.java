package app.bridge;

import java.util.Vector;

/** The queue of pending entries that automation waits for, and its key in a script load table. */
public class PendingQueue {

    public static final String TABLE_KEY = "pending";

    public static final Vector<Object> pending = new Vector<>();
}
