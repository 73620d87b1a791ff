/*
 * Wraps a native script callback handle, plus the name and line number that identify it, so Java
 * code can run it directly or post it to a thread. Calls pass from executeAsync, execute or
 * executeWithJSObject through executeInContext and executeWithRefresh into the native executeJS.
 * After that, the current form may get an automatic layout refresh on the main thread. The handler
 * captured at construction chooses the thread for async calls and disposal, and the VM thread
 * handler is used when none was captured. Failures go to a worker thread's reporter or to the
 * uncaught-exception hook.
 */
package com.solvavo.vm;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.worker.WorkerThread;
import com.solvavo.js.api.KonyJSObject;

import java.io.Serializable;
import java.util.Objects;

import app.bridge.FormWidget;
import app.bridge.HandlerWrapper;
import app.bridge.LogKeyProvider;
import app.bridge.MessageKeyProvider;
import app.bridge.PersistentDisposer;
import app.bridge.PrimaryKeyProvider;
import app.bridge.SecondaryKeyProvider;
import app.bridge.StringDecoder;

public class Function
implements Serializable {
    /**
     * Native handle of the callback, which finalize passes to the disposer; being transient, a
     * deserialized copy holds 0.
     */
    public transient long jscallback = 0;
    public String jscallbackName = null;
    public int lineNum = 0;
    /**
     * Set only by the three-argument constructor and transient, so it is null after the
     * no-argument constructor or deserialization.
     */
    public transient HandlerWrapper threadHandler = null;
    public Object function = null;
    private boolean skipMVCFlow;
    public static final String TAG = StringDecoder.decode("TL\u001cCoi[m_fb", (char) (PrimaryKeyProvider.key() ^ 0x1311A3D6), (char) (SecondaryKeyProvider.key() ^ 0x8DDD97BC));

    public Function() {
        this.skipMVCFlow = false;
    }

    public Function(long jscallback, String jscallbackName, int lineNum) {
        this.skipMVCFlow = false;
        this.jscallback = jscallback;
        this.jscallbackName = jscallbackName;
        this.lineNum = lineNum;
        // Captures the creating thread's handler so later async calls and disposal are posted back
        // to that same thread.
        this.threadHandler = KonyMain.getCurrentThreadHandler();
    }

    public long getJSCallback() {
        return this.jscallback;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(")93);188", (char) (MessageKeyProvider.key() ^ 0x4EF71D04), (char) (PrimaryKeyProvider.key() ^ 0x1311A35F));
    }

    /**
     * True when no handler was captured, because callers then fall back to the VM thread; false
     * only when a captured wrapper has no underlying handler.
     */
    public boolean isThreadHandlerReady() {
        if (this.threadHandler != null) {
            return this.threadHandler.getHandler() != null;
        }
        return true;
    }

    public HandlerWrapper getThreadHandlerOrDefault() {
        HandlerWrapper handler = this.threadHandler;
        if (handler == null) {
            handler = KonyMain.getVMThreadHandler();
        }
        return handler;
    }

    /**
     * Returns at once; the callback runs later on the handler's thread, and an exception there is
     * logged with its stack trace instead of reaching the caller.
     */
    public synchronized void executeAsync(final Object[] args) throws Exception {
        HandlerWrapper handler = this.threadHandler;
        if (handler == null) {
            handler = KonyMain.getVMThreadHandler();
        }
        handler.post(new Runnable(){

            @Override
            public void run() {
                try {
                    Function.this.execute(args);
                    return;
                }
                catch (Exception exception) {
                    KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode(".RI\u0015f%{^'>U", (char) (MessageKeyProvider.key() ^ 0x4EF71D02), (char) (LogKeyProvider.key() ^ 0x5D60C6E5)), Log.getStackTraceString(exception));
                    return;
                }
            }
        });
    }

    public synchronized Object[] executeWithJSObject(Object[] args, KonyJSObject konyJSObject) throws Exception {
        try {
            long jsObject = 0;
            // A null object runs the callback with a context handle of 0.
            if (konyJSObject == null) {
                return this.executeInContext(args, jsObject);
            }
            jsObject = konyJSObject.getJSObject();
            // A wrapper whose native object is 0 makes the call return null without entering
            // native code.
            if (jsObject == 0) return null;
            return this.executeInContext(args, jsObject);
        }
        catch (Exception e) {
            Thread thread = Thread.currentThread();
            // Worker threads report and rethrow; on other threads null is returned when the
            // uncaught-exception hook reports the exception handled, otherwise it is rethrown.
            if (thread instanceof WorkerThread) {
                ((WorkerThread)thread).reportException(e);
                throw e;
            } else {
                if (KonyMain.handleUncaughtJSException(thread, e)) return null;
                throw e;
            }
        }
    }

    public synchronized Object[] execute(Object[] args) throws Exception {
        try {
            long jsObject = 0;
            // The first argument doubles as the context when it wraps a native object: args {obj,
            // 5} runs with obj's handle, while args {5} runs with 0.
            if (args != null && args.length > 0 && args[0] instanceof KonyJSObject) {
                jsObject = ((KonyJSObject)args[0]).getJSObject();
                if (jsObject == 0) return null;
                return this.executeInContext(args, jsObject);
            } else {
                return this.executeInContext(args, jsObject);
            }
        }
        catch (Exception e) {
            Thread thread = Thread.currentThread();
            if (thread instanceof WorkerThread) {
                ((WorkerThread)thread).reportException(e);
                throw e;
            } else {
                if (KonyMain.handleUncaughtJSException(thread, e)) return null;
                throw e;
            }
        }
    }

    public synchronized Object[] executeInContext(Object[] args, long jsObject) throws Exception {
        return this.executeWithRefresh(this.jscallback, args, jsObject);
    }

    public synchronized Object[] executeWithRefresh(long callback, Object[] args, long jsObject) throws Exception {
        Object[] result = this.executeJS(callback, args, jsObject);
        // The refresh is posted, not awaited, so the result is returned before the layout update
        // runs.
        if (!KonyMain.isFlexAutoRefreshEnabled) return result;
        // Refresh the current form's layout unless a measure pass is already running.
        KonyMain.runOnMainThread(new Runnable(){

            @Override
            public void run() {
                // Runs on the main thread; with no form widget or no current form, nothing is
                // refreshed.
                if (FormWidget.getInstance() == null) {
                    return;
                }
                KonyForm konyForm = FormWidget.getInstance().getCurrentForm();
                if (konyForm != null && !FormWidget.getInstance().getCurrentForm().bMeasureLayoutPassInProgress) {
                    FormWidget.autoRefresh();
                }
            }
        });
        return result;
    }

    public synchronized native Object[] executeJS(long callback, Object[] args, long jsObject) throws Exception;

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Function)) return false;
        Function other = (Function)object;
        // Equality rests only on name and line number, and a Function whose name is null compares
        // unequal to every object; hashCode hashes the same two fields.
        if (this.jscallbackName == null) return false;
        if (!this.jscallbackName.equals(other.jscallbackName)) return false;
        if (this.lineNum != other.lineNum) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.jscallbackName, this.lineNum);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Disposal happens only through a captured handler that is still attached; otherwise the
        // native callback is not released here.
        if (this.threadHandler == null || !this.threadHandler.isAttached()) return;
        // Release the native callback on the thread that owns it.
        this.threadHandler.post(new PersistentDisposer(this.jscallback));
    }

    public void setSkipMVCFlow(boolean skipMVCFlow) {
        this.skipMVCFlow = skipMVCFlow;
    }
}
