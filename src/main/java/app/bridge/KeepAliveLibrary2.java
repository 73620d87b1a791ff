/*
 * Exposes a script-callable library to the Kony runtime: execute matches the requested method name
 * against one decoded name and, for that name, validates two script arguments before passing them
 * to ListBoxLocks.selectItem. Bad arguments are logged and reported back as a LuaError. Every call
 * that returns normally then waits for the bridge's configured call delay and marks user
 * interaction.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class KeepAliveLibrary2 extends JSLibrary{
    private static final String TAG = StringDecoder.decodeTriple("", (char)(0x1311a319 ^ XorKeyProviderD.nextKey()), (char)(0x1311a3f9 ^ XorKeyProviderD.nextKey()), (char)(0x4ef71d96 ^ XorKeyProviderB.nextKey()));
    private static final String ERR_SOURCE = StringDecoder.decodeTriple("", (char)(0x4ef71d1d ^ XorKeyProviderB.nextKey()), (char)(0x4ef71d7c ^ XorKeyProviderB.nextKey()), (char)(0x8ddd97b8 ^ XorKeyProviderC.nextKey()));

    public KeepAliveLibrary2() {
    }

    @Override
    public String getNameSpace() {
        return StringDecoder.decodeTriple("", (char)(0x1311a3e3 ^ XorKeyProviderD.nextKey()), (char)(0x8ddd9767 ^ XorKeyProviderC.nextKey()), (char)(0x4ef71d92 ^ XorKeyProviderB.nextKey()));
    }

    @Override
    public Object[] execute(String methodName, Object[] inputArgs) {
        Object[] result = null;
        // The name is interned so the check below can compare it by reference against the decoded
        // name.
        methodName = methodName.intern();
        boolean updateInteraction = true;
        if (methodName == StringDecoder.decode("", (char)(0x8ddd9785 ^ XorKeyProviderC.nextKey()), (char)(0x5d60c6e2 ^ KeyProviderC.nextKey()))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0x4ef71df8 ^ XorKeyProviderB.nextKey()), (char)(0x5d60c6e3 ^ KeyProviderC.nextKey())), StringDecoder.decodeTriple("", (char)(0x1311a31b ^ XorKeyProviderD.nextKey()), (char)(0x5d60c653 ^ KeyProviderC.nextKey()), (char)(0x4ef71d90 ^ XorKeyProviderB.nextKey())));
            // Requires exactly two arguments: a non-nil LuaTable first and any non-nil value
            // second; any other shape takes the error branch.
            if (inputArgs.length == 2 && inputArgs[0] != LuaNil.nil && inputArgs[0] instanceof LuaTable && inputArgs[1] != LuaNil.nil) {
                // The table is flattened to a String array by LuaBridge, while the second argument
                // is passed through unconverted.
                ListBoxLocks.selectItem(LuaBridge.toStringArray(inputArgs[0]), inputArgs[1]);
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0x4ef71d98 ^ XorKeyProviderB.nextKey()), (char)(0x8ddd97bc ^ XorKeyProviderC.nextKey())), StringDecoder.decode("", (char)(0x8ddd97be ^ XorKeyProviderC.nextKey()), (char)(0x1311a353 ^ XorKeyProviderD.nextKey())));
            } else {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTriple("", (char)(0x8ddd975f ^ XorKeyProviderC.nextKey()), (char)(0x4ef71d16 ^ XorKeyProviderB.nextKey()), (char)(0x5d60c6e1 ^ KeyProviderC.nextKey())), StringDecoder.decodeTriple("", (char)(0x4ef71da5 ^ XorKeyProviderB.nextKey()), (char)(0x5d60c691 ^ KeyProviderC.nextKey()), (char)(0x1311a352 ^ XorKeyProviderD.nextKey())));
                // Thrown with error code 202, which skips the delay and the interaction update
                // below.
                throw new LuaError(202, StringDecoder.decode("", (char)(0x4ef71def ^ XorKeyProviderB.nextKey()), (char)(0x1311a353 ^ XorKeyProviderD.nextKey())), StringDecoder.decodeTriple("", (char)(0x4ef71ddd ^ XorKeyProviderB.nextKey()), (char)(0x1311a3f5 ^ XorKeyProviderD.nextKey()), (char)(0x1311a355 ^ XorKeyProviderD.nextKey())));
            }
        }
        // Also runs for unrecognized method names, which otherwise do nothing.
        WidgetWaiter.sleepQuietly(LuaBridge.getCallDelay());
        if (updateInteraction) {
            KonyMain.updateLastInteractionTime();
        }
        return result;
    }
}
