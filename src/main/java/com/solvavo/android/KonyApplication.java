package com.solvavo.android;

import android.content.Context;

import app.bridge.AutomationVM;

/** Application-wide state of the runtime: its context and its logger. */
public class KonyApplication {

    /** Whether the app lets automation scripts drive it (KonyMain.DEBUG must be set too). */
    public static boolean automationEnabled = false;
    /** Whether one build serves phones and tablets (it then reads tablet assets on tablets). */
    public static boolean isUniversalApp = false;
    /** Set by KonyMain from the device's features and screen size. */
    public static boolean isTabletDevice = false;
    public static boolean isWearDevice = false;
    private static Context appContext;
    private static final AutomationVM automationVM = new AutomationVM();
    private static final KonyLogger logger = new KonyLogger();

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AutomationVM getKonyAutomationVM() {
        return automationVM;
    }

    public static KonyLogger getKonyLoggerInstance() {
        return logger;
    }
}
