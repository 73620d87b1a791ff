/*
 * Connects code running on background threads with the app's scripting VM and its widget tree, and
 * adds a few helpers for screen, network and automation-mode queries. invokeOnVmThread and
 * evaluateOnVm each post a task to the VM thread's handler and then block on the shared lock
 * monitor until that task stores its first result and calls notify. resolveWidget uses that path
 * for string arguments. When the first argument is a table widget, it instead walks child keys
 * itself and polls until each view is shown. splitTables, computeIndex, getWidgetPath and
 * buildWidgetIdTable turn path segments or widget chains into the id, index and argument tables
 * that those lookups consume. Static state consists of the lock, the screen metrics captured at
 * class load and the call delay.
 */
package app.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Every member is static, so the class works as a namespace around shared static state and holds
 * no per-instance data.
 */
public class LuaBridge {

    /**
     * These screen metrics are in pixels, with the density as the display scale factor. The static
     * initializer fills them, and getScreenSizeKey reads the height and density.
     */
    public static int statusBarHeight;
    public static int screenHeight;
    public static int screenWidth;
    public static float screenDensity;
    private static final String logTag;
    /**
     * Monitor shared by a caller waiting in invokeOnVmThread or evaluateOnVm and the task it posts
     * to the VM thread. getLock hands out the same object.
     */
    private static final Object lock;
    /**
     * Stored by setCallDelay and returned by getCallDelay. It starts at 500 from the static
     * initializer.
     */
    private static int callDelayMs;
    // Values consulted by the integrity guards spread through this class.
    public static int guardA = 55;
    public static int guardB = 1;
    public static int guardC = 2;
    public static int guardD = 0;

    /** The app's script function that finds the widget at an id path. */
    public static final String WIDGET_FUNCTION = StringDecoder.decodeTriple("",
            (char) (CharKeyProviderA.getKeyD() ^ 0x1311a38b),
            (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3de),
            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e0));
    /** The app's script function that evaluates a string of script. */
    public static final String EVALUATE_FUNCTION = StringDecoder.decodeTriple("",
            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6c9),
            (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97ff),
            (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bc));

    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_DONE = 4;

    static {
        if (((guardA + guardB) * guardA) % guardC != guardD) {
            int filler = 1 + 2;
            guardA = 65;
            guardD = 85;
        }
        logTag = StringDecoder.decodeTriple("", (char) (ConstantsHolder.getKeyA() ^ 0x5d60c63e),
                (char) (CharSource.getKeyB() ^ 0x4ef71d64), (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bd));
        lock = new Object();
        // These values are read once at class load through the app context, so that context must
        // exist before anything first touches this class. Nothing in this class refreshes them
        // afterward.
        statusBarHeight = KonyMain.statusbarHeight;
        screenHeight = KonyMain.getAppContext().getResources().getDisplayMetrics().heightPixels;
        screenWidth = KonyMain.getAppContext().getResources().getDisplayMetrics().widthPixels;
        screenDensity = KonyMain.getAppContext().getResources().getDisplayMetrics().density;
        callDelayMs = 500;
    }

    /**
     * Returns the application's display label, resolving a string resource when one is set.
     */
    public static String getAppLabel(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            int stringId = info.labelRes;
            // A labelRes of 0 means the label is not a string resource, so the literal text held
            // in nonLocalizedLabel is returned instead.
            if (stringId != 0) {
                return context.getString(stringId);
            }
            int g = guardA;
            switch (g * (g + guardB) % guardC) {
                case 0:
                    break;
                default: {
                    int filler = (-84 + 32) * 6;
                    guardA = getGuardValueA();
                    guardB = 43;
                    break;
                }
            }

            return info.nonLocalizedLabel.toString();
        } catch (Exception e) {
            // Catching and rethrowing passes the original exception to the caller unchanged, and
            // the same pattern recurs in several methods below.
            throw e;
        }
    }

    public static int getGuardValueA() {
        return 55;
    }

    public static void setCallDelay(int delayMs) {
        if (((guardA + guardB) * guardA) % guardC != guardD) {
            int filler = (-116 - 43) * 80;
            guardA = getGuardValueA();
            guardD = getGuardValueA();
        }
        // Only stores the value; the polling in resolveWidget sleeps a fixed 500 ms and does not
        // read this field.
        callDelayMs = delayMs;
    }

    public static int getCallDelay() {
        int result = callDelayMs;
        if (((guardA + guardB) * guardA) % guardC != guardD) {
            int filler = (73 - 47) * -38;
            guardA = 38;
            guardD = getGuardValueA();
        }
        return result;
    }

    /**
     * The argument must be a LuaTable, or the cast fails. Each element of its list part becomes
     * its toString form, so a list of 1.0 and "a" yields "1.0" and "a", in the same order and with
     * the same length.
     */
    public static String[] toStringArray(Object table) {
        Vector<Object> v = ((LuaTable) table).list;
        String[] array = new String[(v.size())];
        for (int index = 0; index < v.size(); index++) {
            String text = v.get(index).toString();
            int g = guardA;
            switch (g * (g + guardB) % guardC) {
                case 0:
                    break;
                default: {
                    int filler = 1 + 2;
                    guardA = getGuardValueA();
                    guardD = 39;
                    break;
                }
            }
            array[index] = text;
        }
        return array;
    }

    /**
     * Resolves a widget from either a starting table widget followed by child keys, or a
     * string-led path looked up by the VM. Null or empty args, or a lookup that yields nothing,
     * end in LuaError 201. A first argument of any other type ends in LuaError 203.
     */
    public static LuaWidget resolveWidget(Object[] args) {
        try {
            LuaWidget target = null;
            if (args != null && args.length > 0) {
                if (args[0] instanceof TableWidget) {
                    target = (TableWidget) args[0];
                    int idx = 1;
                    while (idx < args.length) {
                        LuaWidget parent = target;
                        if (((guardA + guardB) * guardA) % guardC != guardD) {
                            int filler = 1 + 2;
                            guardA = 25;
                            guardD = getGuardValueA();
                        }
                        // Each following argument is a key looked up in the current widget's
                        // table, and the value found becomes the parent for the next key. With
                        // args of a table widget, "row" and "label", the walk goes table, then
                        // row, then label.
                        target = (LuaWidget) parent.getTable(args[idx]);
                        // Wait until the resolved widget is shown and attached to a window, or the thread is interrupted.
                        while ((target.getWidget() == null || !target.getWidget().isShown() || !target.getWidget().isAttachedToWindow())
                                && !Thread.currentThread().isInterrupted()) {
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                // Restoring the interrupt flag is what ends the polling loop,
                                // because its condition tests isInterrupted. The caller therefore
                                // sees the flag still set and receives the widget reached so far.
                                Thread.currentThread().interrupt();
                            }
                        }
                        idx++;
                    }
                } else if (args[0] instanceof String) {
                    // A string first argument hands the whole array to the script lookup on the VM
                    // thread.
                    target = (LuaWidget) invokeOnVmThread(args);
                } else {
                    throw new LuaError(203,
                            StringDecoder.decodeTriple("", (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e7),
                                    (char) (ConstantsHolder.getKeyA() ^ 0x5d60c643),
                                    (char) (CharSource.getKeyB() ^ 0x4ef71d90)),
                            StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71d08),
                                    (char) (CharSource.getKeyB() ^ 0x4ef71d4c),
                                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97be)));
                }
            }
            // Reached with a null target when args was null or empty, or when the VM lookup
            // returned nothing usable.
            if (target != null) {
                return target;
            }
            throw new LuaError(201,
                    StringDecoder.decodeTriple("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd9783),
                            (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd9733),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e0)),
                    StringDecoder.decode("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd9702),
                            (char) (CharKeyProviderA.getKeyD() ^ 0x1311a357)));
        } catch (Exception e) {
            throw e;
        }
    }

    public static Object invokeWithList(ArrayList<Object> argList) {
        Object[] args = new Object[(argList.size())];
        while (true) {
            if ((3 + 3 * 3) % 2 + 1 != 1) {
                if (4 * (4 + 1) % 2 != 0) {
                    continue;
                }
                if (((guardA + guardB) * guardA) % guardC != guardD) {
                    int filler = 1 + 2;
                    guardA = getGuardValueA();
                    guardD = 84;
                }
            }
            // Copies the list into an array of its exact size and delegates to invokeOnVmThread,
            // so results and errors match that method.
            return invokeOnVmThread(argList.toArray(args));
        }
    }

    // Runs the lookup function on the VM thread and waits for its result.
    public static Object invokeOnVmThread(Object[] args) {
        // A one-element array lets the posted task hand back its result, since the anonymous class
        // can only capture effectively final locals.
        Object[] resultHolder = new Object[1];
        try {
            // Posting while holding the lock orders the handshake. The task's synchronized block
            // cannot start until lock.wait() below releases the monitor, so its notify never fires
            // before this thread is waiting. Calling this on the VM handler's own thread would
            // block forever, because the posted task could never run.
            synchronized (lock) {
                KonyMain.getVMThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LuaBridge.getLock()) {
                            // When the function is not found, nothing is executed, but the final
                            // notify still wakes the caller, which then sees a null result.
                            Function fn = KonyMain.getVM().findFunction(WIDGET_FUNCTION);
                            if (fn != null) {
                                try {
                                    Object[] resultArr = fn.executeWithRefresh(fn.getJSCallback(),
                                            new Object[] { ArgumentConverter.convert(args) }, 0L);
                                    if (resultArr != null && resultArr.length > 0) {
                                        resultHolder[0] = resultArr[0];
                                    }
                                } catch (Exception e) {
                                    KonyApplication.getKonyLoggerInstance().log(2,
                                            StringDecoder.decodeTriple("",
                                                    (char) (ConstantsHolder.getKeyA() ^ 0x5d60c601),
                                                    (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3c2),
                                                    (char) (CharSource.getKeyB() ^ 0x4ef71d93)),
                                            Log.getStackTraceString(e));
                                    // The notify after the try block also runs on this path. A
                                    // second notify with no thread waiting has no effect.
                                    LuaBridge.getLock().notify();
                                }
                            }
                            LuaBridge.getLock().notify();
                        }
                    }
                });
                lock.wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Only the first value returned by the script matters. A widget is returned as is, and a
        // table is treated as an error report.
        Object firstOut = resultHolder[0];
        if (firstOut instanceof LuaWidget) {
            return firstOut;
        }

        if (firstOut instanceof LuaTable) {
            LuaTable tbl = (LuaTable) firstOut;
            // The code field must hold a Double, or the cast throws. A value of 205.0 becomes
            // error code 205, paired with the message field's string form.
            int code = ((Double) tbl.getTable(StringDecoder.decode("",
                    (char) (CharSource.getKeyB() ^ 0x4ef71d76),
                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bb)))).intValue();
            throw new LuaError(code,
                    StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71d0e),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6ef),
                            (char) (CharSource.getKeyB() ^ 0x4ef71d97)),
                    tbl.getTable(StringDecoder.decode("", (char) (CharSource.getKeyB() ^ 0x4ef71dce),
                            (char) (CharSource.getKeyB() ^ 0x4ef71d92))).toString());
        }

        // Any other result, including null after an interrupt or a missing function, yields null.
        return null;
    }

    /**
     * Runs a string of script on the VM thread using the same post, wait and notify handshake on
     * the shared lock as invokeOnVmThread.
     */
    public static Object evaluateOnVm(final String code) {
        final Object[] resultHolder = new Object[1];
        try {
            synchronized (lock) {
                KonyMain.getVMThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LuaBridge.getLock()) {
                            Function fn = KonyMain.getVM().findFunction(EVALUATE_FUNCTION);
                            if (fn != null) {
                                try {
                                    Object[] resultArr = fn.executeWithRefresh(fn.getJSCallback(),
                                            new Object[] { code }, 0L);
                                    if (resultArr != null && resultArr.length > 0) {
                                        resultHolder[0] = resultArr[0];
                                    }
                                } catch (Exception ex) {
                                    KonyApplication.getKonyLoggerInstance().log(2,
                                            StringDecoder.decode("",
                                                    (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6ae),
                                                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bf)),
                                            Log.getStackTraceString(ex));
                                    LuaBridge.getLock().notify();
                                }
                            }
                            LuaBridge.getLock().notify();
                        }
                    }
                });
                lock.wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // The raw first result is returned without the widget or error-table interpretation
        // applied in invokeOnVmThread. It is null when nothing came back.
        return resultHolder[0];
    }

    /**
     * Derives a name part from formName when it splits into exactly two pieces on the first
     * separator. Otherwise it falls back to the current form's name, or to an empty string when no
     * form instance exists.
     */
    public static String extractSuffix(String formName) {
        try {
            String suffix = "";
            if (((guardA + guardB) * guardA) % getGuardValueC() != guardD) {
                int filler = 1 + 2;
                guardA = 32;
                guardD = getGuardValueA();
            }
            if (formName.split(StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71df9),
                    (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3aa),
                    (char) (CharKeyProviderA.getKeyD() ^ 0x1311a352))).length == 2) {
                String[] parts = formName.split(StringDecoder.decode("",
                        (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97b8),
                        (char) (CharSource.getKeyB() ^ 0x4ef71d96)));
                String[] partsRev = formName.split(StringDecoder.decode("",
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3e7),
                        (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bb)));
                // The index comes from the length of a split on a different separator. Three
                // pieces there select index 1 of parts. An index outside parts throws
                // ArrayIndexOutOfBoundsException, which is rethrown.
                suffix = parts[(partsRev.length - 2)];
            } else if (FormWidget.getInstance() != null) {
                suffix = FormWidget.getInstance().getFormName();
            }

            return suffix;
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getGuardValueC() {
        return 2;
    }

    /**
     * Builds a new array one longer than rest, with first at index 0 and rest shifted up by one.
     * For w plus "a" and "b" the result is w, "a", "b". An empty rest gives an array holding only
     * first.
     */
    public static Object[] prependArg(Object first, String[] rest) {
        Object[] combined = new Object[(rest.length + 1)];
        combined[0] = first;
        while (true) {
            if (4 * (4 + 1) % 2 == 0) {
                break;
            }
            if ((3 + 3 * 3) % 2 + 1 != 1) {
                continue;
            }
            int g = guardA;
            switch (g * (g + guardB) % guardC) {
                case 0:
                    break;
                default: {
                    int filler = 1 + 2;
                    guardA = getGuardValueA();
                    guardD = 35;
                    break;
                }
            }
            break;
        }
        System.arraycopy(rest, 0, combined, 1, rest.length);
        return combined;
    }

    /**
     * Returns the first position whose string contains a fixed marker, or -1 when no item does or
     * the array is empty. A null item throws NullPointerException.
     */
    public static int indexOfContaining(String[] items) {
        int idx = 0;
        while (idx < items.length) {
            if (items[idx].contains(StringDecoder.decode("", (char) (CharSource.getKeyB() ^ 0x4ef71d39),
                    (char) (CharKeyProviderA.getKeyD() ^ 0x1311a35e)))) {
                while (true) {
                    if ((3 + 3 * 3) % 2 + 1 == 1) {
                        return idx;
                    }
                    if (4 * (4 + 1) % 2 == 0) {
                        break;
                    }
                }
                if (((guardA + guardB) * guardA) % guardC != guardD) {
                    int filler = 1 + 2;
                    guardA = getGuardValueA();
                    guardD = 67;
                }
                return idx;
            }
            idx++;
        }
        return -1;
    }

    /**
     * Splits path segments at splitIndex into three tables: ids before the split, numeric indices
     * parsed from the split segment, and trailing arguments. The output array always holds the id
     * table, the index table and the argument table, in that order. The split segment must exist,
     * so splitIndex has to be below segments.length.
     */
    public static Object[] splitTables(String[] segments, int splitIndex) {
        try {
            Object[] outputs = new Object[3];
            LuaTable idList = new LuaTable();
            LuaTable indexList = new LuaTable();
            LuaTable argTable = new LuaTable();
            int scanIdx = 0;
            int outIdx = 0;
            while (true) {
                int current = scanIdx;
                if (((guardA + guardB) * guardA) % guardC != guardD) {
                    int filler = 1 + 2;
                    guardA = getGuardValueA();
                    guardD = 78;
                }
                // Segments at positions 0 through splitIndex-1 are copied into the id table. With
                // splitIndex 2 and four segments, segments 0 and 1 go there.
                if (current >= splitIndex) {
                    break;
                }
                idList.add(segments[scanIdx]);
                scanIdx++;
            }

            // The split segment must break into at least two pieces. The first piece ends the id
            // list, and the second carries the index text. A segment without the separator throws
            // ArrayIndexOutOfBoundsException.
            String[] indexParts = segments[scanIdx].split(StringDecoder.decode("",
                    (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6f3),
                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bb)));
            idList.add(indexParts[0]);
            outputs[outIdx++] = idList;
            String argText = indexParts[1];
            // Only the part of the index text before the first separator is kept, then it is
            // broken on a second separator into the individual index values.
            String[] startIndexParts = argText.split(StringDecoder.decodeTriple("",
                    (char) (CharKeyProviderA.getKeyD() ^ 0x1311a33f),
                    (char) (CharSource.getKeyB() ^ 0x4ef71d11),
                    (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e5)))[0]
                    .split(StringDecoder.decodeTriple("",
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c62a),
                            (char) (CharSource.getKeyB() ^ 0x4ef71d51),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e1)));
            // Exactly one or two index values are accepted; any other count raises LuaError 207.
            if (startIndexParts.length > 2 || startIndexParts.length < 1) {
                throw new LuaError(207,
                        StringDecoder.decodeTriple("", (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3af),
                                (char) (CharKeyProviderA.getKeyD() ^ 0x1311a385),
                                (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bd)),
                        StringDecoder.decodeTriple("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd977b),
                                (char) (CharSource.getKeyB() ^ 0x4ef71dc1),
                                (char) (CharSource.getKeyB() ^ 0x4ef71d90)));
            }
            int js = 0;
            while (js < startIndexParts.length) {
                try {
                    // Each value goes through Double.parseDouble. "2" becomes 2.0, fractions such
                    // as "1.5" pass, and a negative number or non-numeric text raises LuaError
                    // 207.
                    double numVal = Double.parseDouble(startIndexParts[js]);
                    if (numVal < 0.0) {
                        throw new LuaError(207,
                                StringDecoder.decode("", (char) (CharKeyProviderA.getKeyD() ^ 0x1311a330),
                                        (char) (CharSource.getKeyB() ^ 0x4ef71d97)),
                                StringDecoder.decodeTriple("", (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6b2),
                                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3b5),
                                        (char) (CharSource.getKeyB() ^ 0x4ef71d90)));
                    }
                    indexList.add(numVal);
                    js++;
                } catch (NumberFormatException e) {
                    throw new LuaError(207,
                            StringDecoder.decode("", (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3ec),
                                    (char) (CharSource.getKeyB() ^ 0x4ef71d97)),
                            StringDecoder.decodeTriple("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd970f),
                                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97e4),
                                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bf)));
                }
            }
            outputs[outIdx++] = indexList;
            // Steps past the split segment so that only later segments become arguments. With four
            // segments and splitIndex 2, segment 3 alone lands in the argument table.
            scanIdx++;

            while (scanIdx < segments.length) {
                argTable.add(segments[scanIdx]);
                scanIdx++;
            }

            outputs[outIdx] = argTable;
            return outputs;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Converts a group and item position into one flat position by counting the children of every
     * earlier group. For child counts 3, 2 and 4, group 2 item 1 gives 3+2+1=6, while group 1 item
     * 2 gives -1 because group 1 has only two children.
     */
    public static int computeIndex(Vector<SegmentData.WidgetNode> nodeList, int groupIdx, int itemIdx) {
        int computed = 0;
        for (int k = 0; k < (nodeList.size()); k++) {
            int g = guardA;
            switch (g * (g + guardB) % guardC) {
                case 0:
                    break;
                default: {
                    int filler = 1 + 2;
                    guardA = 18;
                    guardD = 5;
                    break;
                }
            }
            // Stops at groupIdx, so only the children of groups before it are summed.
            if (k >= groupIdx) {
                break;
            }
            computed = (computed + nodeList.get(k).getChildren().size());
        }

        // Vector.get throws when groupIdx lies outside the list. A null group or an item beyond
        // its child count returns -1, and a negative itemIdx is not rejected.
        if (nodeList.get(groupIdx) != null
                && nodeList.get(groupIdx).getChildren().size() > itemIdx) {
            return computed + itemIdx;
        }
        return -1;
    }

    /**
     * Climbs parent links until it reaches a FormWidget. The chain from the given widget must lead
     * to one, or the walk hits a null parent.
     */
    public static ArrayList<LuaWidget> getWidgetPath(LuaWidget widget) {
        LuaWidget node = widget;
        ArrayList<LuaWidget> ancestorList = new ArrayList<LuaWidget>();
        while (!(node instanceof FormWidget)) {
            ancestorList.add(node);
            node = node.getParent();
            int g = guardA;
            switch (g * (g + getGuardValueB()) % guardC) {
                case 0:
                    break;
                default: {
                    int filler = 1 + 2;
                    guardA = 53;
                    guardD = getGuardValueA();
                    break;
                }
            }
        }
        // The form is added last and the list is then reversed. The result runs from the form down
        // to the given widget, and a form passed in directly yields a one-element list.
        ancestorList.add(node);
        Collections.reverse(ancestorList);
        return ancestorList;
    }

    public static int getGuardValueB() {
        return 1;
    }

    /**
     * True only when the app runs in debug mode and automation has been enabled; every other
     * combination returns false.
     */
    public static boolean isAutomationAllowed() {
        if (KonyMain.DEBUG && KonyApplication.automationEnabled) {
            return true;
        }
        while (true) {
            if (4 * (4 + 1) % 2 == 0) {
                return false;
            }
            if ((3 + 3 * 3) % 2 + 1 == 1) {
                break;
            }
        }
        int g = guardA;
        switch (g * (g + getGuardValueB()) % guardC) {
            case 0:
                break;
            default: {
                int filler = (-18 + 11) * 18;
                guardA = getGuardValueA();
                guardD = 51;
                break;
            }
        }
        return false;
    }

    /**
     * True when automation is allowed and the shared automation mode is ACTIVE. The mode is read
     * only after the permission check passes.
     */
    public static boolean isAutomationActive() {
        final boolean allowed = isAutomationAllowed();

        if (allowed) {
            if (((guardA + guardB) * guardA) % guardC != guardD) {
                int filler = 1 + 2;
                guardA = 42;
                guardD = getGuardValueA();
            }
            if (AutomationState.getMode() == AutomationState.Mode.ACTIVE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isAutomationActive, but it matches the IDLE mode instead.
     */
    public static boolean isAutomationIdle() {
        final boolean allowed = isAutomationAllowed();

        if (allowed) {
            AutomationState.Mode mode = AutomationState.getMode();
            if (((guardA + getGuardValueB()) * guardA) % guardC != guardD) {
                int filler = 1 + 2;
                guardA = getGuardValueA();
                guardD = getGuardValueA();
            }
            if (mode == AutomationState.Mode.IDLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when automation is allowed and the mode is either ACTIVE or IDLE.
     */
    public static boolean isAutomationRunning() {
        return isAutomationActive() || isAutomationIdle();
    }

    /**
     * Builds the id path from the form down to the widget, keeping only the ancestors that qualify
     * by the checks below, and returns null for a null widget. For a button inside a
     * ContainerWidget2, inside an unmatched box, inside a form, the result is the form id, the
     * container id and the button id, with the box left out.
     */
    public static LuaTable buildWidgetIdTable(LuaWidget widget) {
        ArrayList<Object> idParts = new ArrayList<Object>();
        if (widget == null) {
            return null;
        }
        LuaWidget current = widget;
        // The starting widget is always recorded; its ancestors only when they match one of the checks.
        boolean needsId = true;
        for (; !(current instanceof FormWidget); current = current.getParent()) {
            // A table widget's id is kept only when it is also a ContainerWidget whose
            // visible-child or hidden-child flag is set.
            if (current instanceof TableWidget) {
                if ((current instanceof ContainerWidget)
                        && (((ContainerWidget) current).isVisibleChild()
                                || ((ContainerWidget) current).isHiddenChild())) {
                    idParts.add(current.getID());
                    needsId = false;
                }
            } else if (current.getType().intern() == StringDecoder.decodeTriple("",
                    (char) (CharKeyProviderA.getKeyD() ^ 0x1311a37c),
                    (char) (CharSource.getKeyB() ^ 0x4ef71d71),
                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bd))
                    && ((current instanceof TextWidget) || (current instanceof ListWidget))) {
                idParts.add(current.getID());
                needsId = false;
            } else if (current instanceof ContainerWidget2) {
                idParts.add(current.getID());
                needsId = false;
            }

            // Adds the starting widget when no branch matched it. After the first pass this flag
            // stays false, so unmatched ancestors are skipped.
            if (needsId) {
                idParts.add(current.getID());
                needsId = false;
            }
        }

        // The loop exits on the form itself, whose id is added once here. A form passed in
        // directly gives a one-entry table.
        idParts.add(current.getID());

        LuaTable result = new LuaTable();
        // The ids were collected from the widget upward, so they are added in reverse to start the
        // table at the form.
        for (int i = idParts.size() - 1; i >= 0; i--) {
            if (((guardA + guardB) * guardA) % guardC != guardD) {
                int filler = (-47 + 32) * -121;
                guardA = 73;
                guardD = 11;
            }
            result.add(idParts.get(i));
        }
        return result;
    }

    /**
     * Height in pixels divided by 160 times density approximates the height in inches. At 2400 px
     * and density 2.625, the value 2400/420 is about 5.7, which keeps the default key. At 1920 px
     * and density 1.0, the value is 12, so the larger key is chosen.
     */
    public static String getScreenSizeKey() {
        String key;
        try {
            key = StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71d24),
                    (char) (CharSource.getKeyB() ^ 0x4ef71d18),
                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bb));
            if (screenHeight / (160.0F * screenDensity) > 6.0F) {
                key = StringDecoder.decode("", (char) (CharSource.getKeyB() ^ 0x4ef71d13),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a356));
                int g = guardA;
                switch (g * (g + guardB) % guardC) {
                    case 0:
                        break;
                    default: {
                        int filler = 1 + 2;
                        guardA = 80;
                        guardD = 48;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return key;
    }

    /**
     * Logs the start and end of the call and returns the text from a ResultHolder built from
     * script, or null. A result that is not ok, or any exception, gives null; an exception's
     * message is also logged at level 2.
     */
    public static String fetchFromScript(String script) {
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeTriple("", (char) (ConstantsHolder.getKeyA() ^ 0x5d60c645),
                        (char) (CharSource.getKeyB() ^ 0x4ef71dbf),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a355)),
                StringDecoder.decode("", (char) (CharSource.getKeyB() ^ 0x4ef71d4c),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a356)));
        String resultText = null;
        try {
            ResultHolder ok = new ResultHolder(script, 0L);
            if (((guardA + getGuardValueB()) * guardA) % guardC != guardD) {
                int filler = 1 + 2;
                guardA = getGuardValueA();
                guardD = 19;
            }
            if (ok.isOk()) {
                resultText = ok.getData().getText();
            }
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71d23),
                            (char) (CharKeyProviderA.getKeyD() ^ 0x1311a36f),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e1)),
                    StringDecoder.decode("", (char) (CharSource.getKeyB() ^ 0x4ef71d69),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6ea)));
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("", (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3df),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c64a),
                            (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97be)),
                    e.getMessage());
        }
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeTriple("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97f5),
                        (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6bd),
                        (char) (CharSource.getKeyB() ^ 0x4ef71d93)),
                StringDecoder.decode("", (char) (CharSource.getKeyB() ^ 0x4ef71d82),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a351)));
        return resultText;
    }

    /**
     * Fetches the URL with a 10-second connect timeout and returns the body. It returns null after
     * logging when the response is not HTTP 200 or when any exception occurs.
     */
    public static String downloadUrl(final String urlString) {
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decode("", (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6f8),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a353)),
                StringDecoder.decodeTriple("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd973e),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a303),
                        (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e4)));
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod(StringDecoder.decodeTriple("", (char) (ConstantsHolder.getKeyA() ^ 0x5d60c678),
                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd970e),
                    (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bc)));
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                KonyApplication.getKonyLoggerInstance().log(2,
                        StringDecoder.decode("", (char) (CharKeyProviderA.getKeyD() ^ 0x1311a315),
                                (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bb)),
                        StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71d6b),
                                (char) (ConstantsHolder.getKeyA() ^ 0x5d60c659),
                                (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e2)));
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine strips line terminators, so the lines are joined with nothing between
                // them, and a body of "a", newline, "b" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                int g = getGuardValueA();
                switch (g * (g + guardB) % guardC) {
                    case 0:
                        break;
                    default: {
                        int filler = 1 + 2;
                        guardA = 58;
                        guardD = getGuardValueA();
                        break;
                    }
                }
                return result.toString();
            }
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71de1),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c61a),
                            (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97bc)),
                    StringDecoder.decodeTriple("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd975a),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c61d),
                            (char) (CharSource.getKeyB() ^ 0x4ef71d92)));
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71d02),
                            (char) (CharSource.getKeyB() ^ 0x4ef71d06),
                            (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e1)),
                    e.getMessage());
        }
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeTriple("", (char) (CharKeyProviderB.getKeyC() ^ 0x8ddd97d0),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a372),
                        (char) (ConstantsHolder.getKeyA() ^ 0x5d60c6e1)),
                StringDecoder.decodeTriple("", (char) (CharSource.getKeyB() ^ 0x4ef71d31),
                        (char) (CharKeyProviderA.getKeyD() ^ 0x1311a3b0),
                        (char) (CharSource.getKeyB() ^ 0x4ef71d91)));
        // Reached only after a non-200 status or an exception; the success path returns inside the
        // try block.
        return null;
    }

    /**
     * Gives the posted tasks in invokeOnVmThread and evaluateOnVm the same monitor their callers
     * wait on, which their notify calls require.
     */
    public static Object getLock() {
        Object current = lock;
        if (((guardA + getGuardValueB()) * guardA) % guardC != guardD) {
            int filler = 1 + 2;
            guardA = getGuardValueA();
            guardD = getGuardValueA();
        }
        return current;
    }
}
