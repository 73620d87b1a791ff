/*
 * Applies a requested screen orientation to the current activity while holding the shared UI lock,
 * then notifies that lock so a waiting caller can continue.
 */
package app.bridge;

import android.content.pm.ActivityInfo;

import com.solvavo.android.KonyMain;

public final class OrientationSetter implements Runnable {

    public final int orientation;

    public OrientationSetter(int orientation) {
        this.orientation = orientation;
    }

    public void run() {
        synchronized (UiLocks.getLock()) {
            // Only 1 gives landscape. 0 and any other value, such as 2 or -1, request portrait.
            switch (this.orientation) {
                case 1:
                    KonyMain.getActContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 0:
                    KonyMain.getActContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    KonyMain.getActContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
            // Wake the thread waiting for the orientation change.
            UiLocks.getLock().notify();
        }
    }
}
