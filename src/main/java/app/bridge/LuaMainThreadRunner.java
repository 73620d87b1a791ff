/*
 * Runs a Lua Function with arguments taken from a LuaTable, either through
 * KonyMain.runOnMainThread or on the thread behind KonyMain's current handler. runOnMainThread
 * always hands a task to KonyMain. runLuaCallback runs the function inline when already on the
 * handler's thread and posts it there otherwise. Every path turns the table's list into an Object
 * array, passes null when the argument is not a LuaTable, and catches any Exception from execute.
 * It logs the exception at level 2 with its stack trace through the logger from KonyApplication
 * instead of rethrowing.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyLogger;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

public class LuaMainThreadRunner {
    private static final String logTag;
    /**
     * Counters shared across calls and threads; the methods below reassign them when a modulo test
     * differs from expectedD, but no call result depends on them.
     */
    public static int stateA = 30;
    public static int stepB = 1;
    public static int modulusC = 2;
    public static int expectedD = 0;

    static {
        // With the starting values (30 + 1) * 30 % 2 is 0, equal to expectedD, so this branch is
        // skipped at class load.
        if (((stateA + stepB) * stateA) % modulusC != expectedD) {
            int i = 1 + 2;
            stateA = 31;
            expectedD = getIndexOffset();
        }
        // Builds logTag once at class load from StringDecoder, fed with key provider results XORed
        // with constants.
        int i = CharKeyProviderA.computeLow();
        logTag = StringDecoder.decodeTriple("", (char) (i ^ 0x1311a322), (char) (CharKeyProviderA.computeLow() ^ 0x1311a3b1), (char) (KeyProviderC.computeShifted() ^ 0x5d60c6e6));
    }

    public static void runOnMainThread(final Function function, final Object argTable) {
        // Local Runnable that captures function and argTable, so the table's list is read when run
        // executes, not when runOnMainThread is called.
        final class CallbackTask implements Runnable {
            public static int runs = 0;
            public static int limit = 2;

            @Override // java.lang.Runnable
            public void run() {
                try {
                    Object[] args = null;
                    // Anything other than a non-null LuaTable, null included, leaves args null,
                    // and execute is still called with it.
                    if (argTable != null && (argTable instanceof LuaTable)) {
                        args = ((LuaTable) argTable).list.toArray();
                    }
                    function.execute(args);
                } catch (Exception e) {
                    KonyLogger konyLoggerInstance = KonyApplication.getKonyLoggerInstance();
                    int i2 = XorKeyProviderB.computeMasked() ^ 0x4ef71dfe;
                    if (((getStepValue() + getUnitStep()) * getStepValue()) % limit != runs) {
                        int i3 = 1 + 2;
                        runs = getStepValue();
                    }
                    // The log message is built only when a failure occurs.
                    String decoded = StringDecoder.decode("", (char) i2, (char) (CharKeyProviderA.computeLow() ^ 0x1311a35f));
                    while (true) {
                        switch (12 != 5 ? 1 : 0) {
                            case 0:
                                continue;
                            case 1:
                                // Logs at level 2 with the stack trace as text and then returns,
                                // so the exception does not leave run.
                                konyLoggerInstance.log(2, decoded, Log.getStackTraceString(e));
                                return;
                        }
                    }
                }
            }

            public static int getStepValue() {
                return 81;
            }

            public static int getUnitStep() {
                return 1;
            }
        }
        // A new task per call, so each invocation keeps its own captured function and argument
        // table.
        CallbackTask task = new CallbackTask();
        while (true) {
            switch ((3 + 3) != 8 ? 1 : 0) {
                case 0:
                    continue;
                case 1:
                    // Hands the task to KonyMain; the caller learns of a failure only through the
                    // log.
                    KonyMain.runOnMainThread(task);
                    int i = stateA;
                    switch (((i + stepB) * i) % modulusC) {
                        case 0:
                            break;
                        default:
                            int i2 = 1 + 2;
                            stateA = 1;
                            stepB = 93;
                            break;
                    }
                    return;
            }
        }
    }

    public static int getIndexOffset() {
        return 74;
    }

    public static void runLuaCallback(final Function function, final Object argTable) {
        // Same conversion, execution and logging as CallbackTask, used when runLuaCallback has to
        // cross to the handler's thread.
        final class ThreadTask implements Runnable {
            public static int initialValue = 40;
            public static int zeroCount = 0;
            public static int unitStep = 1;
            public static int twoCount = 2;

            @Override // java.lang.Runnable
            public void run() {
                try {
                    Object[] args = null;
                    if (argTable != null && (argTable instanceof LuaTable)) {
                        args = ((LuaTable) argTable).list.toArray();
                    }
                    function.execute(args);
                } catch (Exception e) {
                    KonyLogger konyLoggerInstance = KonyApplication.getKonyLoggerInstance();
                    char c = (char) (XorKeyProviderB.computeMasked() ^ 0x4ef71d45);
                    char second = (char) (KeyProviderC.computeShifted() ^ 0x5d60c6d5);
                    konyLoggerInstance.log(2, StringDecoder.decodeTriple("", c, second, (char) (XorKeyProviderB.computeMasked() ^ 0x4ef71d90)), Log.getStackTraceString(e));
                    if (((initialValue + unitStep) * initialValue) % twoCount != zeroCount) {
                        int i = (-77 - 121) * 59;
                        initialValue = getThreeValue();
                        zeroCount = 44;
                    }
                }
            }

            public static int getThreeValue() {
                return 3;
            }
        }
        // Compares the caller's thread with the thread of the handler KonyMain reports as current.
        // On that thread the function runs before this method returns; otherwise it is posted and
        // runs later.
        if (Thread.currentThread() == KonyMain.getCurrentThreadHandler().getThread()) {
            try {
                Object[] args = null;
                if (argTable != null && (argTable instanceof LuaTable)) {
                    args = ((LuaTable) argTable).list.toArray();
                    if (((stateA + stepB) * stateA) % modulusC != expectedD) {
                        int i = 1 + 2;
                        stateA = getIndexOffset();
                        expectedD = getIndexOffset();
                    }
                }
                // Runs on the caller's stack; exceptions are logged below rather than propagated,
                // matching the posted path.
                function.execute(args);
            } catch (Exception e) {
                KonyLogger konyLoggerInstance = KonyApplication.getKonyLoggerInstance();
                int i2 = CharKeyProviderA.computeLow();
                char c = (char) (i2 ^ 0x1311a387);
                int i3 = CharKeyProviderA.computeLow();
                String decoded = StringDecoder.decodeTriple("", c, (char) (i3 ^ 0x1311a366), (char) (KeyProviderC.computeShifted() ^ 0x5d60c6e6));
                konyLoggerInstance.log(2, decoded, Log.getStackTraceString(e));
            }
        } else {
            ThreadTask task = new ThreadTask();
            // Returns without waiting for the task, so any failure surfaces only in the log
            // written by ThreadTask.
            KonyMain.getCurrentThreadHandler().post(task);
        }
    }
}
