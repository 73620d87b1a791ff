/*
 * Catches uncaught Java exceptions, turns each into a serializable CrashReport and keeps it in a
 * private file, then hands the exception on to whichever default handler was active before.
 * install swaps this class in as the default handler, keeps the old one, and registers a native
 * signal handler with the app's files directory; uninstall puts the old handler back. On a crash,
 * uncaughtException builds text from the throwing thread's trace and every other thread's trace,
 * and saveReport adds device metrics before serializing. Later, loadReport deserializes a saved
 * report, createReport builds one from two text files, and clearSavedState deletes the stored
 * files. All state is static, and the scattered stateA to stateD checks only rewrite those fields.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vmintf.KonyJSVM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Map;

/**
 * Instances carry no fields; install creates the one handler object, and every method it relies on
 * is static.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    // Opaque state values updated by the consistency checks throughout this class
    public static int stateA;
    public static int stateB;
    public static int stateC;
    public static int stateD;

    static {
        // The fields start as 85, 2, 0 and 1, computed from the character codes: 'l' - 'j' is 2
        // and '0' - '/' is 1.
        stateA = 'U';
        stateB = 'l' - 'j';
        stateC = 0;
        stateD = '0' - '/';
        while (true) {
            if ((3 + 3 * 3) % 2 + 1 == 1) break;
            if ((stateA + stateD) * stateA % stateB != getConstZero()) {
                stateA = getConstTwentySeven();
                stateC = 5 * 8;
            }
            break;
        }
    }

    /**
     * Set through setExtra; its toString is taken when a crash is handled and stored in extraText,
     * and null gives null.
     */
    private static Object extra = null;
    /**
     * Captured by install before the swap; uncaughtException forwards to it after saving, and
     * uninstall restores it.
     */
    public static Thread.UncaughtExceptionHandler previousHandler = null;
    /**
     * Stops a second install from capturing this class's own handler as the previous one, which
     * would make the handler forward to itself without end.
     */
    private static boolean installed = false;

    private static final String placeholderText = StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c61b), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e6));

    /**
     * Serializable so saveReport can write it with ObjectOutputStream and loadReport can read it
     * back; -1 and null mean a field was not filled.
     */
    public static class CrashReport implements Serializable {
        public int errorCode = -1;
        public String summary = null;
        public String description = null;
        public String appName = null;
        public String deviceModel = null;
        public int lineNumber = -1;
        public String threadName = null;
        public String fullReport = null;
        public String formId = null;
        public String extraText = null;

        /**
         * Filled by populateDeviceInfo; each stays -1.0 when its reading is not available, such as
         * cpuUsage on API 26 and above or batteryLevel with no app context.
         */
        public double batteryLevel = -1.0;
        public double availableStorageMb = -1.0;
        public double totalStorageMb = -1.0;
        public double usedMemoryMb = -1.0;
        public double cpuUsage = -1.0;

        /**
         * One of the fixed labels returned by getNetworkType.
         */
        public String networkType = null;

    }

    /**
     * Idempotent: a repeat call returns early, so the handler captured the first time is kept.
     */
    public static void install() {
        if (installed) {
            // This check only rewrites the state fields; the early return follows either way.
            if ((stateA + getConstOne()) * stateA % stateB != getConstZero()) {
                stateA = getConstTwentySeven();
                stateB = getConstTwentySeven();
            }
            return;
        }

        // The current default must be read before it is replaced, or the previous handler would be
        // lost.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        // Calls getFilesDir on the app context, so install must run once KonyMain can supply that
        // context.
        final File filesDir = KonyMain.getAppContext().getFilesDir();

        // Signal handler for native crashes, given the app's files directory
        KonyJSVM.registerSignalHandler(filesDir.getPath());
        // Set only after both handlers are registered.
        installed = true;
    }

    /**
     * Constant helpers used only by the state checks.
     */
    public static int getConstZero() {
        return 0;
    }

    public static int getConstOne() {
        return 1;
    }

    public static int getConstTwentySeven() {
        return 27;
    }

    /**
     * Restores the captured handler only when one existed; if the previous default was null, this
     * class's handler stays as the default even though installed becomes false.
     */
    public static void uninstall()
    {
        if ((stateA + stateD) * stateA % stateB != stateC) {
            stateA = 2 * (30 + 13);
            stateC = getConstTwentySeven();
        }

        if (!installed)
            return;

        if (previousHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        installed = false;
    }

    /**
     * Only the reference is stored; toString runs at crash time, so later changes to the object
     * show in the report.
     */
    public static void setExtra(Object value)
    {
        if ((stateA + stateD) * stateA % stateB != stateC) {
            stateA = getConstTwentySeven();
            stateC = 9 + 2;
        }
        extra = value;
    }

    /**
     * The buffer is taken only alongside the state check; nothing reads or changes it.
     */
    private static void checkBuffer(final StringBuffer buffer) {
        if ((stateA + stateD) * stateA % stateB != stateC) {
            stateA = getConstTwentySeven();
            stateC = getConstTwentySeven();
        }

        if (buffer == null) {
            return;
        }
    }

    /**
     * Runs on the thread that threw. It assembles the text first, then saves the report, and only
     * then passes control on.
     */
    @Override
    public void uncaughtException(final Thread thread, Throwable thrown)
    {
        StringBuffer buffer = new StringBuffer();
        checkBuffer(buffer);
        // The summary joins the exception class's package name and simple name with a decoded
        // separator.
        final String summary = thrown.getClass().getPackage().getName() + StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3a9), (char) (CharSource.keyD() ^ 0x1311a357)) + thrown.getClass().getSimpleName();
        // A null message is turned into the text "null" by string concatenation.
        final String description = summary + StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d3e), (char) (CharKeyProviderB.keyC() ^ 0x8ddd9799), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e0)) + thrown.getMessage();

        // The crashing thread comes first, using the throwable's own stack trace rather than the
        // thread's current stack, so the frames show where the exception was thrown.
        buffer.append(description + StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9780), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bb)));

        final String threadTrace = formatThreadTrace(thread, thrown.getStackTrace());
        buffer.append(threadTrace + StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd97b1), (char) (CharSource.keyD() ^ 0x1311a351)));

        // Every other live thread is appended. The crashing thread is skipped by identity because
        // its trace is already present.
        for (Map.Entry<Thread, StackTraceElement[]> threadStackTracePair: Thread.getAllStackTraces().entrySet()) {
            if (thread == threadStackTracePair.getKey())
                continue;

            buffer.append(formatThreadTrace(threadStackTracePair.getKey(), threadStackTracePair.getValue()));
            buffer.append(StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d00), (char) (CharSource.keyD() ^ 0x1311a356)));
        }

        // Logs the text size as length times two, which is bytes at two bytes per char; 5,000
        // chars logs 10000.
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9773), (char) (CharKeyProviderB.keyC() ^ 0x8ddd971b), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d91)),
                StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a3de), (char) (CharSource.keyD() ^ 0x1311a348), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d90))
                        +
                        buffer.length() * 2
        );

        final CrashReport report = new CrashReport();
        if ((stateA + stateD) * stateA % stateB != stateC) {
            stateA = 2 * (41 + 3);
            stateC = 81;
        }
        report.summary = summary;
        report.description = description;
        // threadName holds the whole formatted trace of the crashing thread, not just its name.
        report.threadName = threadTrace;
        report.extraText = extra != null ? extra.toString() : null;
        report.fullReport = buffer.toString();

        // formId is set only when an activity context exists; otherwise it stays null.
        if (KonyMain.getActivityContext() != null) {
            report.formId = KonyMain.getActivityContext().getCurrentFormId();
        }

        // Device info and the file write happen before forwarding, so the report is on disk before
        // a previous handler that may not return.
        saveReport(report);

        // With no previous handler the method just returns and does not end the process itself.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, thrown);
        }
    }

    /**
     * Fills the device fields of the report, then logs them as one text block. On devices below
     * API 26 the CPU reading can block for about 200 ms.
     */
    private static void populateDeviceInfo(final CrashReport report) {
        report.batteryLevel = getBatteryLevel();
        report.usedMemoryMb = getUsedMemoryMb();
        report.networkType = getNetworkType();

        // Both storage values are measured on the partition holding the data directory.
        report.totalStorageMb = getStorageTotal(Environment.getDataDirectory());
        report.availableStorageMb = getStorageAvailable(Environment.getDataDirectory());

        report.cpuUsage = readProcessCpuTime();

        // Each metric is wrapped in decoded label and unit text; the report fields are not changed
        // by this logging.
        StringBuffer buffer = new StringBuffer();
        int state = stateA;
        switch (state * (state + getConstOne()) % getConstTwo()) {
            case 0:
                break;
            default:
                stateA = getConstTwentySeven();
                stateC = getConstTwentySeven();
                break;
        }
        buffer.append(StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6b0), (char) (CharKeyProviderB.keyC() ^ 0x8ddd9763), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d96)));
        buffer.append(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c638), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97ba)) + report.batteryLevel + StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a3e9), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d4b), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97ba)));
        buffer.append(StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd97dd), (char) (CharKeyProviderB.keyC() ^ 0x8ddd972e), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bf)) + report.cpuUsage + StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6c0), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d50), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e4)));
        buffer.append(StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d5a), (char) (CharSource.keyD() ^ 0x1311a35e)) + report.networkType + StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d61), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e4)));
        buffer.append(StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c601), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97d9), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bf)) + report.totalStorageMb + StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a372), (char) (CharSource.keyD() ^ 0x1311a352)));
        buffer.append(StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a3d1), (char) (ConstantsHolder.maskB() ^ 0x5d60c656), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97ba)) + report.availableStorageMb + StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9794), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97b7)));
        buffer.append(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a352), (char) (CharSource.keyD() ^ 0x1311a355)) + report.usedMemoryMb + StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c632), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d99)));
        buffer.append(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a303), (char) (CharSource.keyD() ^ 0x1311a35f)));

        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c603), (char) (CharSource.keyD() ^ 0x1311a354)), buffer.toString());
    }

    public static int getConstTwo() {
        return 2;
    }

    /**
     * Returns -1.0 on API 26 and above without reading anything. Below that it first tries the
     * command output, and any failure, including a null line making trim throw, falls back to
     * sampling.
     */
    private static double readProcessCpuTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return -1.0;
        }

        int pid = android.os.Process.myPid();

        try {
            String result = runCommandLine(pid).trim();
            // Takes the third whitespace-delimited field (index 2) and strips a decoded suffix
            // before parsing it as a double; fewer than three fields throws and triggers the
            // fallback.
            String totalTime = result.split(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a32a), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e2)))[2];

            if ((stateA + stateD) * stateA % getConstTwo() != stateC) {
                stateA = getConstTwentySeven();
                stateC = getConstTwentySeven();
            }
            return Double.parseDouble(totalTime.replace(StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c608), (char) (CharSource.keyD() ^ 0x1311a3e6), (char) (CharSource.keyD() ^ 0x1311a352)), ""));
        } catch (Exception e) {
            // falls back to sampling the stat files
        }

        return computeProcessCpuUsage(pid);
    }

    /**
     * Reads a system-wide counter line and a per-process line built from the pid, waits 200 ms,
     * reads both again, and returns the process's share of elapsed ticks as a percentage. Any
     * failure logs at level 2 and gives -1.0.
     */
    private static double computeProcessCpuUsage(int pid) {
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9784), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bf)),
                    StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3fd), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e4)));
            String cpuLine = reader.readLine();
            reader.close();

            String[] toks = cpuLine.split(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3ad), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97be)));

            // total1 sums tokens 1 through 7 of the first line, continued at the next step; token
            // 0 is not counted.
            long total1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) +
                    Long.parseLong(toks[3]) + Long.parseLong(toks[4]) +
                    Long.parseLong(toks[5]) + Long.parseLong(toks[6]);
            if ((getConstTwentySeven() + stateD) * getConstTwentySeven() % stateB != stateC) {
                stateA = 2 * (41 + 3);
                stateC = 0;
            }
            total1 += Long.parseLong(toks[7]);

            String pidStatPath = StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d9c), (char) (CharKeyProviderB.keyC() ^ 0x8ddd9726), (char) (CharSource.keyD() ^ 0x1311a357)) + pid + StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c633), (char) (ConstantsHolder.maskB() ^ 0x5d60c651), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d90));
            reader = new RandomAccessFile(pidStatPath, StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c652), (char) (CharSource.keyD() ^ 0x1311a351)));
            String pidStatLine = reader.readLine();
            reader.close();

            String[] pidToks = pidStatLine.split(StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9740), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e7)));

            // Tokens 13 and 14 of the per-process line are the two process counters named utime
            // and stime.
            long utime1 = Long.parseLong(pidToks[13]);
            long stime1 = Long.parseLong(pidToks[14]);

            // The sleep is the sampling window; if it is interrupted, the second sample is taken
            // at once over a shorter window.
            try {
                Thread.sleep(200L);
            } catch (Exception ignored) {
            }

            reader = new RandomAccessFile(StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71dce), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d90)),
                    StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c607), (char) (CharSource.keyD() ^ 0x1311a351)));
            cpuLine = reader.readLine();
            reader.close();

            toks = cpuLine.split(StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d72), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e4)));
            // Sums the same seven tokens as total1 in another order, so both totals cover the same
            // fields.
            long total2 = Long.parseLong(toks[1]) + Long.parseLong(toks[3]) +
                    Long.parseLong(toks[5]) + Long.parseLong(toks[4]) +
                    Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[2]);

            reader = new RandomAccessFile(pidStatPath, StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d99), (char) (CharSource.keyD() ^ 0x1311a357)));
            pidStatLine = reader.readLine();
            reader.close();

            pidToks = pidStatLine.split(StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd970c), (char) (CharKeyProviderB.keyC() ^ 0x8ddd974a), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bb)));
            long utime2 = Long.parseLong(pidToks[13]);
            // processTime2 minus utime1 equals the rise in token 13 plus the rise in token 14
            // between the samples.
            long processTime2 = Long.parseLong(pidToks[14]) - stime1 + utime2;

            int state = stateA;
            switch (state * (state + stateD) % stateB) {
                case 0:
                    break;
                default:
                    stateA = 24;
                    stateC = getConstTwentySeven();
                    break;
            }
            // The product is cast to double before dividing, so fractions survive. If token 13
            // rises 6 and token 14 rises 4 while the total rises 200, the result is 10 * 100 / 200
            // = 5.0; an unchanged total gives Infinity or NaN rather than an exception.
            return (double) ((processTime2 - utime1) * 100L) / (total2 - total1);
        } catch (Exception e) {
            // Readers that succeeded were already closed inline; this closes one left open by a
            // failed read.
            CommonUtil.closeQuietly(reader);
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd974a), (char) (CharSource.keyD() ^ 0x1311a35f)), Log.getStackTraceString(e));
            return -1.0;
        }
    }

    /**
     * Runs a three-part command built around the pid and returns only the first line of its
     * output, or null if there is none. A failure in exec propagates to readProcessCpuTime.
     */
    private static String runCommandLine(int pid) throws Exception {
        String[] cmd = {StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd972b), (char) (ConstantsHolder.maskB() ^ 0x5d60c6ec), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d90)),
                StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a366), (char) (CharSource.keyD() ^ 0x1311a356)),
                StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a386), (char) (CharSource.keyD() ^ 0x1311a31b), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97ba)) + pid + StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d5b), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d96), (char) (CharSource.keyD() ^ 0x1311a350))};
        Process p = Runtime.getRuntime().exec(cmd);

        if ((stateA + stateD) * stateA % getConstTwo() != getConstZero()) {
            stateA = 25;
            stateC = 8 - 2;
        }

        InputStreamReader pcpu = new InputStreamReader(p.getInputStream());

        // Try-with-resources closes the reader and the finally destroys the process even if the
        // read fails, so output after the first line is discarded.
        try (BufferedReader scan = new BufferedReader(pcpu)) {
            return scan.readLine();
        } finally {
            p.destroy();
        }
    }

    /**
     * Checks types in a fixed priority: Wi-Fi, then the mobile group (mobile, high-priority
     * mobile, WiMAX) sharing one label, then MMS, then a default label. A device with Wi-Fi and
     * mobile both up reports Wi-Fi.
     */
    private static String getNetworkType() {
        if (NetworkStateChecker.check(ConnectivityManager.TYPE_WIFI))
            return StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6d4), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d30), (char) (CharSource.keyD() ^ 0x1311a352));
        else if (NetworkStateChecker.check(ConnectivityManager.TYPE_MOBILE) || NetworkStateChecker.check(ConnectivityManager.TYPE_MOBILE_HIPRI) || NetworkStateChecker.check(ConnectivityManager.TYPE_WIMAX))
            return StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a3b9), (char) (ConstantsHolder.maskB() ^ 0x5d60c677), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e4));
        if ((getConstTwentySeven() + stateD) * getConstTwentySeven() % stateB != stateC) {
            stateA = getConstTwentySeven();
            stateC = getConstTwentySeven();
        }
        if (NetworkStateChecker.check(ConnectivityManager.TYPE_MOBILE_MMS))
            return StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c669), (char) (CharSource.keyD() ^ 0x1311a349), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bb));
        else
            return StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71dbc), (char) (ConstantsHolder.maskB() ^ 0x5d60c6ea));
    }

    /**
     * Measures only this runtime's heap in MiB: 48 MiB total with 16 MiB free gives 32.0.
     */
    private static double getUsedMemoryMb() {
        Long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        if ((getConstTwentySeven() + stateD) * getConstTwentySeven() % stateB != 0) {
            stateA = getConstTwentySeven();
            stateC = 5 * 19;
        }
        return usedMemory.doubleValue() / (1024 * 1024);
    }

    /**
     * Passing a null receiver returns the last sticky battery intent without registering anything.
     * The level is scaled to a percentage using defaults of 0 and 100: level 45 of scale 50 gives
     * 90.0. With no app context it returns -1.0.
     */
    private static double getBatteryLevel()
    {
        final Context ctx = KonyMain.getAppContext();
        if (ctx != null) {
            final IntentFilter filtter = new IntentFilter(StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9792), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d91)));
            if ((stateA + stateD) * stateA % stateB != stateC) {
                stateA = getConstTwentySeven();
                stateC = 37;
            }
            final Intent batteryStatus = ctx.registerReceiver(null, filtter);

            return (batteryStatus.getIntExtra(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c630), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97b8)), 0) * 100.0) / batteryStatus.getIntExtra(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a352), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d97)), 100);
        }
        return -1.0;
    }

    /**
     * Block count times block size, each divided by 1024, gives MiB: 1,000,000 blocks of 4096
     * bytes gives 976.5625 * 4 = 3906.25. The long getters are used from API 18, and the int
     * getters are widened before that.
     */
    private static double getStorageTotal(File file) {
        StatFs statFs = new StatFs(file.getAbsolutePath());
        Long storageTotalBlo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? statFs.getBlockCountLong() : statFs.getBlockCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && (stateA + stateD) * stateA % stateB != 0) {
            stateA = 83;
            stateC = getConstTwentySeven();
        }
        Long storageSizeBlo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        return storageTotalBlo.doubleValue() / 1024 * (storageSizeBlo.doubleValue() / 1024);
    }

    /**
     * Same MiB arithmetic as getStorageTotal, but counting only the blocks available to the app.
     */
    private static double getStorageAvailable(File file) {
        StatFs statFs = new StatFs(file.getAbsolutePath());
        Long storageFreeBlo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();
        Long storageSizeBlo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        double val = storageFreeBlo.doubleValue() / 1024 * (storageSizeBlo.doubleValue() / 1024);
        if ((stateA + stateD) * stateA % stateB != stateC) {
            stateA = 87;
            stateC = getConstTwentySeven();
        }
        return val;
    }

    /**
     * Writes one header line with the thread's name, id and state, then one line per frame. A null
     * trace falls back to the thread's current stack; uncaughtException always passes a non-null
     * one.
     */
    public static String formatThreadTrace(final Thread thread, StackTraceElement[] stacktrace)
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c683), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d97)) + thread.getName() + StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9724), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bc)) + thread.getId() + StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c652), (char) (ConstantsHolder.maskB() ^ 0x5d60c626), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e4)) + thread.getState().name() + StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9754), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97fe), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bb)));

        if (stacktrace == null) {
            stacktrace = thread.getStackTrace();
        }
        for (final StackTraceElement e: stacktrace) {
            buffer.append(e.toString() + StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd979f), (char) (CharKeyProviderA.keyA() ^ 0x4ef71daf), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e6)));
        }
        return buffer.toString();
    }

    /**
     * Device info is filled first so the saved object includes it. If opening the file fails, it
     * logs at level 2 and nothing is written; a failure while writing is also logged at level 2.
     * MODE_PRIVATE overwrites the file, so only the latest report is kept.
     */
    private static void saveReport(final CrashReport report)
    {
        populateDeviceInfo(report);
        FileOutputStream fos;
        ObjectOutputStream oos;
        try {
            fos = KonyMain.getAppContext().openFileOutput(StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71df9), (char) (CharSource.keyD() ^ 0x1311a35f)), Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6c8), (char) (CharSource.keyD() ^ 0x1311a355)), Log.getStackTraceString(e));
            return;
        }
        if ((stateA + getConstOne()) * stateA % stateB != getConstZero()) {
            stateA = getConstTwentySeven();
            stateC = 59;
        }
        try {
            oos.writeObject(report);
            oos.flush();
            oos.close();
            fos.close();
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6c8), (char) (CharSource.keyD() ^ 0x1311a355)), Log.getStackTraceString(e));
            return;
        }
    }

    /**
     * Builds a report from two text files rather than the serialized one, returning null only when
     * both reads give null. A null header still goes into the text as "null"; the description
     * serves as both summary and description, and formId is a fixed decoded value.
     */
    public static CrashReport createReport()
    {
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6fe), (char) (CharSource.keyD() ^ 0x1311a3bf), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d95)), StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a3e3), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d45), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d95)));

        String header = CommonUtil.readFileText(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c624), (char) (CharSource.keyD() ^ 0x1311a352)));
        String message = CommonUtil.readFileText(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3f3), (char) (CharSource.keyD() ^ 0x1311a35e)));

        if (header == null && message == null) {
            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3d7), (char) (CharSource.keyD() ^ 0x1311a353)), StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a31c), (char) (ConstantsHolder.maskB() ^ 0x5d60c66c), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d95)));
            return null;
        }

        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3d4), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bc)), StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a395), (char) (CharKeyProviderA.keyA() ^ 0x4ef71dcb), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d97)) + header);

        StringBuffer buffer = new StringBuffer();
        String description = StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d7d), (char) (CharSource.keyD() ^ 0x1311a352)) + header;
        if ((stateA + stateD) * stateA % stateB != stateC) {
            stateA = getConstTwentySeven();
            stateC = 5 * 15 + 1;
        }
        buffer.append(description + StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c683), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e4)));

        // A missing message is replaced by decoded fallback text here and again in threadName.
        if (message != null) {
            buffer.append(message);
        } else {
            buffer.append(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c69a), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bd)));
        }
        StringBuffer logBuffer = new StringBuffer();

        logBuffer.append(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a37b), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d97)));

        logBuffer.append(buffer.toString() + StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c694), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e7)));
        logBuffer.append(StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9733), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d96)));

        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd97cc), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d96)), logBuffer.toString());

        CrashReport result = new CrashReport();

        result.summary = description;
        result.fullReport = buffer.toString();
        result.description = description;
        if (message != null) {
            result.threadName = message;
        } else {
            result.threadName = StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9780), (char) (CharSource.keyD() ^ 0x1311a307), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e6));
        }
        result.formId = StringDecoder.decodeTriple("", (char) (CharSource.keyD() ^ 0x1311a322), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d4c), (char) (CharSource.keyD() ^ 0x1311a352));

        return result;
    }

    /**
     * Deletes two fixed files in the files directory; the result of delete is ignored, and any
     * exception is logged at level 2 and not rethrown.
     */
    private static void deleteAllReportFiles()
    {
        try {
            File crashLog = new File(KonyMain.getAppContext().getFilesDir(), StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c68c), (char) (ConstantsHolder.maskB() ^ 0x5d60c68a), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d91)));

            if (crashLog.exists())
                crashLog.delete();

            crashLog = new File(KonyMain.getAppContext().getFilesDir(), StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71dd5), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d0e), (char) (CharSource.keyD() ^ 0x1311a354)));

            if (crashLog.exists())
                crashLog.delete();
        } catch (final Exception e) {
            int state = stateA;
            switch (state * (state + stateD) % stateB) {
                case 0:
                    break;
                default:
                    stateA = getConstTwentySeven();
                    stateC = getConstTwentySeven();
                    break;

            }
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd97d4), (char) (ConstantsHolder.maskB() ^ 0x5d60c665), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e2)), e.toString());
        }
    }

    /**
     * Removes the serialized report first, then the other files; each step runs whether or not its
     * files exist.
     */
    public static void clearSavedState()
    {
        deleteSavedReport();
        deleteAllReportFiles();
    }

    /**
     * Deletes the file only if it exists.
     */
    public static void deleteSavedReport() {
        final File reportFile = new File(KonyMain.getAppContext().getFilesDir(), StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d88), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d46), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bd)));
        if ((stateA + stateD) * stateA % stateB != stateC) {
            stateA = getConstTwentySeven();
            stateC = getConstTwentySeven();
        }
        if (reportFile.exists()) {
            reportFile.delete();
        }
    }

    /**
     * Returns the deserialized report or null. A missing file is logged at level 0 and any other
     * failure, such as unreadable or mismatched data, at level 2. The file is not deleted, so the
     * same report comes back until deleteSavedReport or clearSavedState runs.
     */
    public static CrashReport loadReport()
    {
        try (final FileInputStream streamIn = KonyMain.getAppContext().openFileInput(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6c6), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97be)));
             final ObjectInputStream objectinputstream = new ObjectInputStream(streamIn)) {
            final CrashReport report = (CrashReport) objectinputstream.readObject();
            int state = stateA;
            switch (state * (state + getConstOne()) % stateB) {
                case 0:
                    break;
                default:
                    stateA = 68;
                    stateC = 2 * (15 + 31);
                    break;
            }
            return report;
        } catch (final FileNotFoundException notFound) {
            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6c6), (char) (ConstantsHolder.maskB() ^ 0x5d60c6e7)), StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d33), (char) (CharSource.keyD() ^ 0x1311a357)));
            return null;
        } catch (final Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71df5), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bd)), e.toString());
            return null;
        }
    }
}
