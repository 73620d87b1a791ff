package app.bridge;

import android.app.Activity;

import com.solvavo.android.KonyMain;

/** Whether the app is running: its activity is up and not finishing. */
public class AppState {

    public static boolean isRunning() {
        Activity activity = KonyMain.getActivityContext();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
