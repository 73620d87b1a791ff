package com.solvavo.api.worker;

import com.solvavo.android.KonyApplication;

/** A thread that runs a script worker; a script error on it is reported by the worker. */
public class WorkerThread extends Thread {

    public void reportException(Exception e) {
        KonyApplication.getKonyLoggerInstance().log(2, getName(), String.valueOf(e));
    }
}
