package app.bridge;

import com.solvavo.android.KonyMain;

public final class OrientationSetter implements Runnable {

    public final int orientation;

    public OrientationSetter(int i) {
        this.orientation = i;
    }

    public void run() {
        synchronized (UiLocks.getLock()) {
            switch (this.orientation) {
                case 1:
                    KonyMain.getActContext().setRequestedOrientation(0);
                    break;
                case 0:
                    KonyMain.getActContext().setRequestedOrientation(1);
                    break;
                default:
                    KonyMain.getActContext().setRequestedOrientation(1);
                    break;
            }
            // Wake the thread waiting for the orientation change.
            UiLocks.getLock().notify();
        }
    }
}
