/*
 * Exposes one script-callable function to the VM under the namespace that getNameSpace returns.
 * Given a table and a value, the function turns the table into a string array and hands both to
 * ListBoxLocks.selectItem. execute checks the arguments first, raises a LuaError on a bad call,
 * and logs at each stage. Every call that does not throw, whether or not the function name
 * matched, then waits for LuaBridge.getCallDelay() and refreshes KonyMain's last interaction time
 * before returning null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KeepAliveLibrary extends JSLibrary {

    private static final String settingNameKey = StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderB.getKey() ^ 0x1311a3cf), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97b8));
    private static final String settingValueKey = StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderC.getKey() ^ 0x8ddd9772), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e6));

    @Override
    public String getNameSpace() {
        return StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d2b), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97a9), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97bc));
    }

    @Override
    public Object[] execute(String functionName, Object[] parameters) {
        Object[] ret = null;
        // The name is interned so the branch below can compare it with == instead of equals.
        String name = functionName.intern();
        if (name == StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d8e), (char) (XorKeyProviderB.getKey() ^ 0x1311a36a), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e7))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderD.getKey() ^ 0x5d60c605), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97b6)), StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderD.getKey() ^ 0x5d60c652), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6eb)));
            // Expects exactly a table and a non-nil value
            if (parameters.length != 2 || parameters[0] == LuaNil.nil || !(parameters[0] instanceof LuaTable) || parameters[1] == LuaNil.nil) {
                // A wrong argument count, a nil or non-table first argument, or a nil second
                // argument is logged and raised as a LuaError with code 202. Nothing is selected,
                // and the delay and interaction-time update below are skipped.
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderB.getKey() ^ 0x1311a32c), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e6)), StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d99), (char) (XorKeyProviderB.getKey() ^ 0x1311a3a2), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e4)));
                throw new LuaError(202, StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderD.getKey() ^ 0x5d60c659), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97d8), (char) (XorKeyProviderC.getKey() ^ 0x8ddd97bd)), StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderB.getKey() ^ 0x1311a33d), (char) (XorKeyProviderA.getKey() ^ 0x4ef71d97)));
            } else {
                // The first argument is converted through LuaBridge.toStringArray, and the second
                // is passed on as it came.
                ListBoxLocks.selectItem(LuaBridge.toStringArray(parameters[0]), parameters[1]);
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d76), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e2)), StringDecoder.decodeTwoKeys("", (char) (XorKeyProviderB.getKey() ^ 0x1311a342), (char) (XorKeyProviderA.getKey() ^ 0x4ef71d97)));
            }
        }
        // This runs for any function name, unknown ones included, so every call that does not
        // throw pauses for the bridge's configured delay.
        WidgetWaiter.sleepQuietly(LuaBridge.getCallDelay());
        boolean keepInteractionTime = true;
        if (keepInteractionTime) {
            // The flag is a constant true, so the interaction time is refreshed on every call that
            // gets this far.
            KonyMain.updateLastInteractionTime();
        }
        // ret is never assigned, so callers always get null.
        return ret;
    }
}
