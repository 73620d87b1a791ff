/*
 * Starts the script runtime when the activity is created. It records the app context and device
 * facts in KonyApplication and in static fields, then starts a VM HandlerThread with two handlers
 * on its looper and one on the main looper. After that it creates the VM, registers the libraries
 * with KonyJSVM and installs the crash reporter, in that order. The static getters hand these
 * shared objects to the rest of the program, so they return null until onCreate has run. Messages
 * sent to the Lua handler run Functions on the VM thread through runFunction, and onDestroy stops
 * that thread.
 */
package com.solvavo.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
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

import app.bridge.ApmTargetLibrary;
import app.bridge.CmsClientBridge;
import app.bridge.CacheLibrary;
import app.bridge.ContainerLibrary;
import app.bridge.CoreLibraryA;
import app.bridge.CoreLibraryB;
import app.bridge.CrashReporter;
import app.bridge.DelegatingLibrary;
import app.bridge.EventBridge;
import app.bridge.FileMoveLibrary;
import app.bridge.FormWidget;
import app.bridge.HandlerWrapper;
import app.bridge.InteractionLibrary;
import app.bridge.JsBridgeLibrary;
import app.bridge.KonyBridgeLibrary;
import app.bridge.KonyBridgeLibrary2;
import app.bridge.LuaBridgeLibrary;
import app.bridge.LuaBridgeLibrary3;
import app.bridge.LuaBridgeLibrary4;
import app.bridge.NativeBridgeLibrary;
import app.bridge.NativeBridgeLibrary2;
import app.bridge.NativePermissions;
import app.bridge.NfcLibrary;
import app.bridge.RawBytesLibrary;
import app.bridge.ScriptLoadLibrary;
import app.bridge.KeepAliveLibrary;
import app.bridge.KeepAliveLibrary2;
import app.bridge.StorageLibrary;
import app.bridge.TableLibrary;
import app.bridge.TableLookupLibrary;
import app.bridge.TableNumberLibrary;
import app.bridge.TableValidateLibrary;
import app.bridge.VirtualMachine;
import app.bridge.WorkerLibrary;
import app.bridge.AutomationLibrary;
import app.bridge.JsObjectHandle;
import app.bridge.LuaBridgeLibrary2;
import app.bridge.MediaCacheCleaner;
import app.bridge.UiDispatchLibrary;
import app.bridge.WidgetScriptInvoker;
import app.bridge.XmlNodeWrapper;

/**
 * The start of the runtime: sets the application context, starts the VM thread and its handlers,
 * creates the VM, registers every library and installs the crash reporter.
 */
public class KonyMain extends Activity {

    public static boolean isFlexAutoRefreshEnabled = false;
    /** Whether the app is debuggable: automation runs only then. */
    public static boolean DEBUG = false;
    /**
     * Height of the status bar in pixels, or 0 when the platform has no such resource.
     */
    public static int statusbarHeight = 0;
    /** The device's API level and the app's target API level. */
    public static int mSDKVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Set in onCreate from the application info; it stays 0 before that.
     */
    public static int targetSDKVersion;
    /** The kind of app; 3 reads its settings through AssetStreamSource. A plain app here. */
    private static int appType = 0;
    private static long lastInteractionTime;

    /**
     * Set in onCreate to the activity being created, so a later onCreate replaces it.
     */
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
        // Read from the application's debuggable flag, so a build without that flag leaves DEBUG
        // false.
        DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        targetSDKVersion = getApplicationInfo().targetSdkVersion;
        KonyApplication.isWearDevice = getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_WATCH);
        // The size bits of screenLayout are masked out and compared, so large and xlarge screens
        // count as tablets and small and normal ones do not.
        KonyApplication.isTabletDevice = (getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
        // getIdentifier returns 0 when the platform has no such dimen; the height then stays 0 and
        // no resource lookup is made with that id.
        int barId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusbarHeight = barId == 0 ? 0 : getResources().getDimensionPixelSize(barId);
        mainHandler = new HandlerWrapper(new Handler(Looper.getMainLooper()));
        // The thread is started before getLooper is called, because getLooper returns null for a
        // thread that is not alive and otherwise waits until the looper is ready.
        vmThread = new HandlerThread("vm");
        vmThread.start();
        vmThreadHandler = new HandlerWrapper(new Handler(vmThread.getLooper()));
        // Both vmThreadHandler and luaHandler use the same looper, so their work runs one at a
        // time on the VM thread. Only this one overrides handleMessage, so Messages sent to it go
        // through runFunction.
        luaHandler = new HandlerWrapper(new Handler(vmThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                runFunction(msg);
            }
        });
        // The VM is created before registerLibraries runs; the libraries go into KonyJSVM's static
        // maps.
        vm = new KonyJavaScriptVM();
        registerLibraries();
        CrashReporter.install();
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets the messages already due finish and drops the delayed ones. After this
        // the handlers stay in the static fields, but posts to them no longer run.
        vmThread.quitSafely();
        super.onDestroy();
    }

    /** Runs a Function sent with what == 1; the values of its Bundle are the arguments. */
    private static void runFunction(Message msg) {
        // Any other what code, or an obj that is not a Function, is ignored.
        if (msg.what != 1 || !(msg.obj instanceof Function)) {
            return;
        }
        Bundle data = msg.getData();
        ArrayList<Object> args = new ArrayList<>();
        // The arguments follow the order keySet gives, which this code does not set. An empty
        // Bundle calls the Function with no arguments.
        for (String key : data.keySet()) {
            args.add(data.get(key));
        }
        // An exception from the Function is logged at level 2 (error) under tag "vm" and is not
        // rethrown, so one failing call does not end the VM thread's loop.
        try {
            ((Function) msg.obj).execute(args.toArray());
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, "vm", e.toString());
        }
    }

    private static void registerLibraries() {
        // nodes and events are registered under a class name here and again through the array
        // below, and the same instance serves both roles.
        JSLibrary nodes = new TableLibrary();
        KonyJSVM.registerClass(XmlNodeWrapper.NODE_CLASS, nodes);
        KonyJSVM.registerClass(WidgetScriptInvoker.WIDGET_OBJECT_CLASS, new JsObjectHandle.Factory());
        KonyJSVM.registerClass(CmsClientBridge.PEER_CLASS, new ApmTargetLibrary());
        JSLibrary events = new JsBridgeLibrary();
        KonyJSVM.registerClass(EventBridge.CLASS_NAME, events);
        // Each library goes to KonyJSVM.registerLibrary, keyed by its namespace, so a later
        // library with the same namespace replaces an earlier one. Libraries with the empty
        // namespace are also kept among the globals by their simple class name. The app context
        // used by LuaBridgeLibrary was already set in onCreate.
        JSLibrary[] libraries = {
            nodes, new ContainerLibrary(), events,
            new CoreLibraryA(), new CoreLibraryB(), new ScriptLoadLibrary(), new CacheLibrary(),
            new FileMoveLibrary(), new WorkerLibrary(), new DelegatingLibrary(),
            new StorageLibrary(),
            new TableNumberLibrary(), new KeepAliveLibrary(), new KeepAliveLibrary2(),
            new TableLookupLibrary(), new TableValidateLibrary(), new InteractionLibrary(),
            new LuaBridgeLibrary2(), new AutomationLibrary(), new UiDispatchLibrary(), new MediaCacheCleaner(),
            new KonyBridgeLibrary(), new KonyBridgeLibrary2(), new NativeBridgeLibrary(),
            new NativeBridgeLibrary2(), new RawBytesLibrary(), new LuaBridgeLibrary(getAppContext()),
            new LuaBridgeLibrary3(), new LuaBridgeLibrary4(), new NfcLibrary(),
        };
        for (JSLibrary library : libraries) {
            KonyJSVM.registerLibrary(library);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded unchanged to NativePermissions.
        NativePermissions.onResult(requestCode, permissions, grantResults);
    }

    public static int getAppType() {
        return appType;
    }

    public static Context getAppContext() {
        return KonyApplication.getAppContext();
    }

    /**
     * Returns the same instance as getActivityContext: the activity from the latest onCreate.
     */
    public static Activity getActContext() {
        return activity;
    }

    public static KonyMain getActivityContext() {
        return activity;
    }

    /** The id of the form on screen, or null when there is none. */
    public String getCurrentFormId() {
        // getInstance may give null, and then null is returned instead of calling getID.
        FormWidget form = FormWidget.getInstance();
        return form == null ? null : form.getID();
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

    /** The handler of the calling thread: its own Looper's, or the VM thread's where it has none. */
    public static HandlerWrapper getCurrentThreadHandler() {
        // On the VM thread this returns vmThreadHandler, and on the main thread mainHandler. A
        // thread with no Looper also gets vmThreadHandler, so work it posts runs on the VM thread.
        // Any other looper thread gets a new wrapper on each call.
        Looper looper = Looper.myLooper();
        if (vmThread != null && looper == vmThread.getLooper()) {
            return vmThreadHandler;
        }
        if (looper == Looper.getMainLooper()) {
            return mainHandler;
        }
        return looper == null ? vmThreadHandler : new HandlerWrapper(new Handler(looper));
    }

    /** Records that a script or automation call has just acted on the app. */
    public static void updateLastInteractionTime() {
        lastInteractionTime = System.currentTimeMillis();
    }

    public static void runOnMainThread(Runnable task) {
        // This posts even when called from the main thread, so the task runs later, after the
        // current message.
        mainHandler.post(task);
    }

    /** No handler for uncaught script exceptions is set, so each is logged and rethrown. */
    public static boolean handleUncaughtJSException(Thread thread, Exception e) {
        // The exception is logged at error level under the thread's name, and false tells the
        // caller it was not handled.
        KonyApplication.getKonyLoggerInstance().log(2, thread.getName(), String.valueOf(e));
        return false;
    }
}
