/*
 * Builds a script-side object for a widget, reads raw bytes from it, and converts them into a
 * value stored in the caller-supplied results array, all under the shared UI lock. Any failure is
 * logged at level 2 with its stack trace instead of being thrown, which leaves results[0]
 * unchanged. The lock is notified in both cases so the waiting caller resumes.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vmintf.KonyJSVM;

public final class WidgetScriptInvoker implements Runnable {

    /** The script class of a widget's object (JsObjectHandle). */
    public static final String WIDGET_OBJECT_CLASS = StringDecoder.decodeWithTwoKeys("", (char)(CharSource.getSourceKey() ^ 0x4ef71d8b), (char)(CharKeyProviderB.getKeyB() ^ 0x8ddd97b9));

    public final LuaWidget widget;
    public final Object[] results;

    public WidgetScriptInvoker(LuaWidget widget, Object[] results) {
        this.widget = widget;
        this.results = results;
    }

    public void run() {
        JsObjectHandle jsObjectHandle;

        synchronized(UiLocks.getLock()) {
            try {
                // The widget is the only constructor argument. The returned object is cast to
                // JsObjectHandle, so any other return type ends in the catch block.
                jsObjectHandle = (JsObjectHandle)KonyJSVM.createJSObject(WIDGET_OBJECT_CLASS, new Object[] { this.widget });
                RawBytes bytes = jsObjectHandle.getRawBytes(1);
                // The result is handed back to the waiting caller through the first slot.
                this.results[0] = ArgumentConverter.convert(new Object[]{bytes});
            } catch (Throwable throwable) {
                KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeWithTwoKeys("", (char)(CharSource.getSourceKey() ^ 0x4ef71d97), (char)(CharSource.getSourceKey() ^ 0x4ef71d90)), Log.getStackTraceString(throwable));
            }

            UiLocks.getLock().notify();
        }
    }
}
