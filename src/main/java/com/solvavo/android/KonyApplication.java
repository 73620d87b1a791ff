package com.solvavo.android;

import android.content.Context;

/** Application-wide state of the runtime: its context and its logger. */
public class KonyApplication {

    private static Context appContext;
    private static final KonyLogger logger = new KonyLogger();

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static KonyLogger getKonyLoggerInstance() {
        return logger;
    }
}
