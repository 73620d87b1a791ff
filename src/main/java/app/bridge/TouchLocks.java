package app.bridge;

import com.solvavo.android.KonyMain;

import java.util.Vector;

/** Runs a touch gesture on the widget at an id path on the main thread and waits for it. */
public class TouchLocks {

    private static final Object lock = new Object();

    public static Object getLock() {
        return lock;
    }

    /** Touches down at start, moves through the points and lifts at end. */
    public static void performGesture(String[] path, float[] start, Vector points, float[] end) {
        TouchGestureDispatcher gesture = new TouchGestureDispatcher(LuaBridge.resolveWidget(path), start, points, end);
        synchronized (lock) {
            KonyMain.runOnMainThread(gesture);
            try {
                lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
