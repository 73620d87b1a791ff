package com.solvavo.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vmintf.KonyJSVM;
import com.solvavo.vmintf.KonyJavaScriptVM;

import java.util.ArrayList;

import app.bridge.ContainerLibrary;
import app.bridge.HandlerWrapper;
import app.bridge.JsBridgeLibrary;
import app.bridge.TableLibrary;
import app.bridge.VirtualMachine;
import app.bridge.XmlNodeWrapper;

/**
 * The start of the runtime: sets the application context, starts the VM thread and its handlers,
 * creates the VM and registers every library.
 */
public class KonyMain extends Activity {

    public static boolean isFlexAutoRefreshEnabled = false;

    private static KonyMain activity;
    private static HandlerThread vmThread;
    private static HandlerWrapper vmThreadHandler;
    private static HandlerWrapper luaHandler;
    private static HandlerWrapper mainHandler;
    private static KonyJavaScriptVM vm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        KonyApplication.setAppContext(getApplicationContext());
        mainHandler = new HandlerWrapper(new Handler(Looper.getMainLooper()));
        vmThread = new HandlerThread("vm");
        vmThread.start();
        vmThreadHandler = new HandlerWrapper(new Handler(vmThread.getLooper()));
        luaHandler = new HandlerWrapper(new Handler(vmThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                runFunction(msg);
            }
        });
        vm = new KonyJavaScriptVM();
        registerLibraries();
    }

    @Override
    protected void onDestroy() {
        vmThread.quitSafely();
        super.onDestroy();
    }

    /** Runs a Function sent with what == 1; the values of its Bundle are the arguments. */
    private static void runFunction(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof Function)) {
            return;
        }
        Bundle data = msg.getData();
        ArrayList<Object> args = new ArrayList<>();
        for (String key : data.keySet()) {
            args.add(data.get(key));
        }
        try {
            ((Function) msg.obj).execute(args.toArray());
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, "vm", e.toString());
        }
    }

    private static void registerLibraries() {
        JSLibrary nodes = new TableLibrary();
        KonyJSVM.registerClass(XmlNodeWrapper.NODE_CLASS, nodes);
        JSLibrary[] libraries = {
            nodes, new ContainerLibrary(), new JsBridgeLibrary(),
        };
        for (JSLibrary library : libraries) {
            KonyJSVM.registerLibrary(library);
        }
    }

    public static Context getAppContext() {
        return KonyApplication.getAppContext();
    }

    public static Context getActContext() {
        return activity;
    }

    public static Activity getActivityContext() {
        return activity;
    }

    public static VirtualMachine getVM() {
        return vm;
    }

    public static HandlerWrapper getVMThreadHandler() {
        return vmThreadHandler;
    }

    public static HandlerWrapper getLuaHandler() {
        return luaHandler;
    }

    /** The handler of the calling thread: the VM thread's, the main thread's, or null. */
    public static HandlerWrapper getCurrentThreadHandler() {
        Looper looper = Looper.myLooper();
        if (vmThread != null && looper == vmThread.getLooper()) {
            return vmThreadHandler;
        }
        if (looper == Looper.getMainLooper()) {
            return mainHandler;
        }
        return looper == null ? null : new HandlerWrapper(new Handler(looper));
    }

    public static void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    /** No handler for uncaught script exceptions is set, so each is logged and rethrown. */
    public static boolean handleUncaughtJSException(Thread thread, Exception e) {
        KonyApplication.getKonyLoggerInstance().log(2, thread.getName(), String.valueOf(e));
        return false;
    }
}
