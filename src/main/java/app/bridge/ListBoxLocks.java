package app.bridge;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;

/** Acts on the widget at an id path on the main thread and waits for it to finish. */
public class ListBoxLocks {

    private static final Object lock = new Object();

    public static Object getLock() {
        return lock;
    }

    /** Selects the item of the list box at the path, by index (Double) or by key (String). */
    public static void selectItem(String[] path, Object selection) {
        runAndWait(new ListBoxItemSelector(LuaBridge.resolveWidget(path), selection));
    }

    /** Clicks the widget at the path. */
    public static void click(String[] path) {
        final LuaWidget widget = LuaBridge.resolveWidget(path);
        runAndWait(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    widget.getWidget().performClick();
                    lock.notify();
                }
            }
        });
    }

    /** Posts the task to the main thread and waits until it notifies; an error it throws is rethrown here. */
    private static void runAndWait(final Runnable task) {
        final LuaError[] error = new LuaError[1];
        synchronized (lock) {
            KonyMain.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        try {
                            task.run();
                        } catch (LuaError e) {
                            error[0] = e;
                        }
                    }
                }
            });
            try {
                lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (error[0] != null) {
            throw error[0];
        }
    }
}
