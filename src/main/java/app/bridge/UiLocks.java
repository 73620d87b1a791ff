package app.bridge;

/** The monitor that a UI-thread task notifies when it is done. */
public class UiLocks {

    private static final Object lock = new Object();

    public static Object getLock() {
        return lock;
    }
}
