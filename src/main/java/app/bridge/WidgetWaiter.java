/*
 * Polls the app's UI from blocking helpers, checking every 500 ms, until a form, a chain of nested
 * widgets, the pending queue or the app's running state reaches a wanted condition. findWidget and
 * waitForAllWidgets take an id path whose first entry names a form. They wait until that form is
 * current and attached, then extend the path one id at a time, resolving each prefix through
 * LuaBridge and waiting until its view is shown and attached, and for one widget type until its
 * map has loaded. The timed variants run the polling on a worker thread, either waiting on the
 * shared lock for the worker's notify or joining it, then interrupt the worker once the timeout
 * passes.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.ui.KonyMapV2;
import com.solvavo.api.ui.LuaWidget;

import java.util.ArrayList;

public class WidgetWaiter {
    private static final String tag =
            StringDecoder
                    .decode("",
                            (char) (0x5d60c614 ^ SaltSource.salt()),
                            (char) (0x4ef71d96 ^ XorKeyProvider.key()));
    /**
     * Monitor shared by waitForWidget and waitForQueue and exposed through getLock. Each caller
     * holds it while starting its worker, so the worker's synchronized notify can only run after
     * the caller has released the lock inside wait, and the notify cannot be lost before the
     * caller waits.
     */
    private static final Object lock = new Object();

    /**
     * Thread.sleep clears the interrupt status when it throws, and the exception is only logged at
     * level 2, so the caller sees neither the interruption nor a shortened wait.
     */
    public static void sleepQuietly(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("",
                            (char) (0x1311a348 ^ SeedSource.seed()),
                            (char) (0x1311a373 ^ SeedSource.seed()),
                            (char) (0x4ef71d97 ^ XorKeyProvider.key())),
                    Log.getStackTraceString(e));
        }
    }

    /**
     * True only when formId is non-null and the form singleton exists, carries this name and id,
     * and has its view attached to a window. Any exception during these checks is logged and
     * counts as no match, so polling callers simply try again.
     */
    private static boolean matchesCurrentForm(String formId, String formName) {
        try {
            return formId != null &&
                    FormWidget.getInstance() != null &&
                    FormWidget.getInstance().getFormName().equals(formName) &&
                    FormWidget.getInstance().getID().equals(formId) &&
                    FormWidget.getInstance().getWidget().isAttachedToWindow();
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple(
                            "",
                            (char) (0x4ef71dcb ^ XorKeyProvider.key()),
                            (char) (0x8ddd97c8 ^ MaskSource.mask()),
                            (char) (0x5d60c6e6 ^ SaltSource.salt())),
                    Log.getStackTraceString(e));
            return false;
        }
    }

    public static LuaWidget findWidget(Object[] args) {
        // The array must really be a String[] or the cast throws. When indexOfContaining finds an
        // entry, only the first table that splitTables returns is kept as the id path.
        int bundleIndex = LuaBridge.indexOfContaining(
                (String[]) args);

        if (bundleIndex != -1) {
            args = LuaBridge.toStringArray(
                    LuaBridge.splitTables(
                            (String[]) args, bundleIndex)[0]);
        }

        ArrayList idPath = new ArrayList<>();
        LuaWidget result = null;

        if (args != null) {
            try {
                // The first entry identifies the form: evaluateOnVm yields its id and
                // extractSuffix its name. This loop has no time limit, so only an interrupt ends
                // it early.
                idPath.add(args[0]);
                while (!matchesCurrentForm((String) LuaBridge.evaluateOnVm((String) args[0]),
                        LuaBridge.extractSuffix((String) args[0]))) {
                    Thread.sleep(500L);
                }

                // Each later id extends the path, so for three ids the loop resolves the first
                // two, then all three, and result ends as the widget for the full path. With a
                // single id the loop never runs and null is returned even though the form matched.
                for (int i = 1; i < args.length; i++) {

                    idPath.add(args[i]);

                    result = null;
                    // result is cleared so the lookup runs for the new path. The loop sleeps once
                    // even after a lookup succeeds.
                    while (result == null) {
                        result = (LuaWidget) LuaBridge.invokeWithList(idPath);
                        Thread.sleep(500L);
                    }

                    while (result.getWidget() == null ||
                            !result.getWidget().isShown() ||
                            !result.getWidget().isAttachedToWindow()) {
                        Thread.sleep(500L);
                    }

                    // Widgets whose type equals the decoded name are treated as KonyMapV2 views,
                    // and the wait continues until their mapIsLoaded flag is set.
                    if (result != null &&
                            result.getType().intern() ==
                                    StringDecoder.decode(
                                            "",
                                            (char) (0x1311a334 ^ SeedSource.seed()),
                                            (char) (0x5d60c6e5 ^ SaltSource.salt()))) {

                        KonyMapV2 loadedWidget = (KonyMapV2) result.getWidget();

                        while (!loadedWidget.mapIsLoaded) {
                            Thread.sleep(500L);
                        }
                    }
                }
                return result;
            } catch (InterruptedException e) {
                // An interrupt, such as the one sent by waitForWidget after its timeout, is logged
                // and execution falls through to the final return. That can hand back a widget
                // resolved for a shorter prefix of the path, or null.
                KonyApplication.getKonyLoggerInstance().log(2,
                        StringDecoder.decode("",
                                (char) (0x4ef71de3 ^ XorKeyProvider.key()),
                                (char) (0x4ef71d96 ^ XorKeyProvider.key())),
                        Log.getStackTraceString(e));
            }
        }

        return result;
    }

    public static boolean waitForWidget(Object[] widgetIds, long timeoutMs) {
        // A one-element array lets the anonymous thread pass back its result, because captured
        // locals must be effectively final.
        final Object[] result = new Object[1];

        try {
            synchronized (lock) {

                Thread worker = new Thread() {
                    @Override
                    public void run() {
                        result[0] = findWidget(widgetIds);
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                };

                worker.start();
                // wait returns on the worker's notify, on timeout or on a spurious wakeup. The
                // worker is then interrupted so that its sleeps throw and it stops polling, and
                // true means it stored a widget before this check.
                lock.wait(timeoutMs);
                worker.interrupt();

                return (result[0] != null);
            }

        } catch (InterruptedException e) {
            // Only an interrupt of the calling thread itself reaches this handler. It is printed
            // and reported as not found.
            e.printStackTrace();
            return false;
        }
    }

    // Blocks until the pending queue holds at least one entry.
    public static void awaitPendingEntry() {

        while (true) {

            try {
                if (PendingQueue.pending.size() != 0)
                    break;

                Thread.sleep(500L);

            } catch (InterruptedException e) {
                // Interruption ends the wait early, so returning does not mean the queue holds an
                // entry. Other exceptions propagate unchanged.
                KonyApplication.getKonyLoggerInstance().log(2,
                        StringDecoder.decode("",
                                (char) (0x8ddd976a ^ MaskSource.mask()),
                                (char) (0x4ef71d93 ^ XorKeyProvider.key())),
                        Log.getStackTraceString(e));
                break;
            } catch (Exception e) {
                throw e;
            }
        }
    }

    public static boolean waitForQueue(long timeoutMs) {

        try {
            synchronized (lock) {

                Thread worker = new Thread() {
                    @Override
                    public void run() {

                        awaitPendingEntry();
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                };

                worker.start();

                lock.wait(timeoutMs);
                worker.interrupt();
                // The result comes from the queue size read directly rather than from the worker,
                // so an entry that arrived just before this check counts even if the worker has
                // not yet noticed it.
                return (PendingQueue.pending.size() != 0);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Expects resolveWidget to yield a widget. The loop has no time limit and ends only when the
     * loaded flag is set or an interrupt breaks out of it.
     */
    public static void waitUntilLoaded(Object[] args) {

        LuaWidget foundWidget = LuaBridge.resolveWidget(args);

        while (!foundWidget.loaded) {

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                KonyApplication.getKonyLoggerInstance().log(2,
                        StringDecoder.decodeTriple("",
                                (char) (0x5d60c632 ^ SaltSource.salt()),
                                (char) (0x4ef71dac ^ XorKeyProvider.key()),
                                (char) (0x8ddd97ba ^ MaskSource.mask())),
                        Log.getStackTraceString(e));
                break;
            }
        }
    }

    /**
     * Walks the same path as findWidget, but on a worker joined for at most timeoutMs. The result
     * is true only when the last entry of the path passed its readiness check before the timeout.
     */
    public static boolean waitForAllWidgets(Object[] widgetIds, long timeoutMs) {

        try {
            int bundleIndex =
                    LuaBridge.indexOfContaining((String[]) widgetIds);

            if (bundleIndex != -1) {
                widgetIds = LuaBridge.toStringArray(
                        LuaBridge.splitTables(
                                (String[]) widgetIds,
                                bundleIndex)[0]);
            }

            final Boolean[] found = new Boolean[1];
            found[0] = false;

            if (widgetIds == null)
                return found[0];

            final Object[] ids = widgetIds;

            final String parentId = (String) widgetIds[0];

            // Evaluated on the calling thread before the worker starts. Only the first step uses
            // formId and parentId.
            final String formId =
                    (String) LuaBridge.evaluateOnVm((String) widgetIds[0]);

            // The path grows by one id per step and is used only by the worker, so the lookup for
            // step idx covers ids 0 through idx.
            final ArrayList tracked = new ArrayList<>();

            Thread worker = new Thread() {
                @Override
                public void run() {

                    for (int idx = 0; idx < ids.length; idx++) {

                        // found is reset at every step and set only when idx is the last index, so
                        // success on an earlier step never counts as the final answer.
                        found[0] = false;
                        tracked.add(ids[idx]);

                        String formName = "";
                        LuaWidget candidate = null;

                        try {
                            // On the first step candidate is still null. isWidgetReady takes its
                            // form branch with formId and compares the current form against the
                            // name from extractSuffix.
                            if (idx == 0) {
                                // The first entry is matched against the current form.
                                while (!isInterrupted()) {
                                    formName = LuaBridge.extractSuffix(parentId);

                                    if (isWidgetReady(candidate, formId, formName)) {
                                        if (idx == ids.length - 1)
                                            found[0] = true;
                                        break;
                                    }

                                    Thread.sleep(500L);
                                }
                            } else {
                                // Later steps pass a null formId, so the view branch applies. A
                                // failing lookup counts as not found and is retried after the
                                // sleep, and formName stays empty because that branch ignores it.
                                while (!isInterrupted()) {
                                    try {
                                        candidate =
                                                (LuaWidget) LuaBridge.invokeWithList(tracked);
                                    } catch (Exception e) {
                                        candidate = null;
                                    }

                                    if (isWidgetReady(candidate, null, formName)) {
                                        if (idx == ids.length - 1)
                                            found[0] = true;
                                        break;
                                    }

                                    Thread.sleep(500L);
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during a sleep ends the worker. found keeps whatever
                            // value it held, which is false unless the last step had already
                            // passed.
                            KonyApplication.getKonyLoggerInstance().log(2,
                                    StringDecoder.decode("",
                                            (char) (0x4ef71d8a ^ XorKeyProvider.key()),
                                            (char) (0x4ef71d90 ^ XorKeyProvider.key())),
                                    Log.getStackTraceString(e));
                            return;
                        }

                        // Catches an interrupt that arrived outside a sleep, between steps, so the
                        // walk stops there.
                        if (isInterrupted())
                            return;
                    }
                }
            };

            try {
                worker.start();

                worker.join(timeoutMs);

                // After the join times out, the worker is interrupted so that it stops polling in
                // the background. A found value set before the timeout is still returned.
                if (worker.isAlive() && !worker.isInterrupted()) {
                    worker.interrupt();
                }

            } catch (Exception e) {
                KonyApplication.getKonyLoggerInstance().log(2,
                        StringDecoder.decode("",
                                (char) (0x1311a395 ^ SeedSource.seed()),
                                (char) (0x4ef71d91 ^ XorKeyProvider.key())),
                        Log.getStackTraceString(e));
            }

            return found[0];

        } catch (Exception e) {
            throw e;
        }
    }

    private static boolean isWidgetLoaded(LuaWidget widgetNode,
                                          String formId,
                                          String formName) {

        try {

            // With a formId, only the form check runs and widgetNode is ignored. Without one, the
            // view must exist, be shown and be attached, and map-type widgets must also report
            // mapIsLoaded.
            if (formId == null) {

                if (widgetNode == null ||
                        widgetNode.getWidget() == null ||
                        !widgetNode.getWidget().isShown() ||
                        !widgetNode.getWidget().isAttachedToWindow()) {
                    return false;
                }

                if (widgetNode != null
                        && widgetNode.getType().intern()
                        == StringDecoder.decode("",
                        (char) (0x8ddd975a ^ MaskSource.mask()),
                        (char) (0x1311a351 ^ SeedSource.seed()))) {

                    KonyMapV2 mapView = (KonyMapV2) widgetNode.getWidget();

                    if (!mapView.mapIsLoaded) {
                        return false;
                    }
                }

                return true;

            } else {
                return matchesCurrentForm(
                        formId,
                        formName);
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Mirrors AppState.isRunning.
     */
    public static boolean isAppReady() {
        if (AppState.isRunning())
            return true;
        return false;
    }

    /**
     * Returns true once isAppReady turns false within timeoutMs, polling every 500 ms. If the app
     * still reports running at the timeout, the watcher is interrupted and false is returned.
     */
    public static boolean waitForAppIdle(long timeoutMs) {

        try {
            final Boolean[] flags = new Boolean[1];
            flags[0] = false;

            Thread watcher = new Thread() {
                @Override
                public void run() {

                    try {
                        flags[0] = false;

                        while (true) {
                            if (isInterrupted())
                                return;

                            if (!isAppReady()) {
                                flags[0] = true;
                                return;
                            }

                            Thread.sleep(500L);
                        }

                    } catch (InterruptedException e) {
                        KonyApplication.getKonyLoggerInstance().log(
                                2,
                                StringDecoder.decode("",
                                        (char) (0x8ddd9706 ^ MaskSource.mask()),
                                        (char) (0x4ef71d93 ^ XorKeyProvider.key())),
                                Log.getStackTraceString(e));
                    }
                }
            };

            try {
                watcher.start();

                watcher.join(timeoutMs);

                if (watcher.isAlive() && !watcher.isInterrupted()) {
                    watcher.interrupt();
                }

            } catch (Exception e) {
                KonyApplication.getKonyLoggerInstance().log(
                        2,
                        StringDecoder.decodeTriple("",
                                (char) (0x4ef71dd1 ^ XorKeyProvider.key()),
                                (char) (0x5d60c60c ^ SaltSource.salt()),
                                (char) (0x5d60c6e1 ^ SaltSource.salt())),
                        Log.getStackTraceString(e));
            }

            return flags[0];

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Outside code holding this monitor blocks waitForWidget and waitForQueue from starting. A
     * notify issued from outside can also wake a waiting caller before its worker finishes.
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * Delegates to isWidgetLoaded and rethrows its exceptions unchanged. waitForAllWidgets' worker
     * depends on this, because the exception ends that thread.
     */
    public static boolean isWidgetReady(LuaWidget widget,
                                        String formId,
                                        String formName) {

        boolean loaded;

        try {
            loaded = isWidgetLoaded(
                    widget,
                    formId,
                    formName);
        } catch (Exception e) {
            throw e;
        }

        return loaded;
    }
}
