package com.solvavo.android;

import android.util.Log;

/** The runtime's logger: level 0 debug, 1 info, 2 and above error. */
public class KonyLogger {

    public void log(int level, String tag, String msg) {
        Log.println(level <= 0 ? Log.DEBUG : level == 1 ? Log.INFO : Log.ERROR, tag, String.valueOf(msg));
    }
}
