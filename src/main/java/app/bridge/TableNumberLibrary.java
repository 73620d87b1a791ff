/*
 * Exposes a set of waiting and readiness operations to Lua scripts by mapping an operation name
 * and a Lua argument array onto static calls in WidgetWaiter. The namespace and every operation
 * name are rebuilt at run time by StringDecoder from character codes, each XORed with a key from a
 * provider class. execute checks the name against each decoded constant in turn, checks the
 * argument shape, and then either returns a one-slot result array or throws LuaError code 202. Lua
 * numbers arrive as Double and are truncated to int or long before they are passed on.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class TableNumberLibrary extends JSLibrary {

    /**
     * Each constant is decoded once during class initialization, with every character produced by
     * XORing a fixed code against the provider key given beside it.
     */
    private static final String LITERAL_ABA = StringDecoder.decodeTriple("", (char) (0x5d60c6d7 ^ KeyProviderC.keyA()), (char) (0x8ddd979d ^ XorKeyProviderC.keyB()), (char) (0x5d60c6e1 ^ KeyProviderC.keyA()));
    private static final String LITERAL_CD = StringDecoder.decode("", (char) (0x1311a3cc ^ XorKeyProviderD.keyC()), (char) (0x4ef71d98 ^ XorKeyProviderB.keyD()));
    private static final String LITERAL_ABD = StringDecoder.decodeTriple("", (char) (0x5d60c63c ^ KeyProviderC.keyA()), (char) (0x8ddd9718 ^ XorKeyProviderC.keyB()), (char) (0x4ef71d94 ^ XorKeyProviderB.keyD()));
    private static final String LITERAL_BB = StringDecoder.decode("", (char) (0x8ddd974f ^ XorKeyProviderC.keyB()), (char) (0x8ddd97be ^ XorKeyProviderC.keyB()));
    private static final String LITERAL_CAC = StringDecoder.decodeTriple("", (char) (0x1311a378 ^ XorKeyProviderD.keyC()), (char) (0x5d60c665 ^ KeyProviderC.keyA()), (char) (0x1311a352 ^ XorKeyProviderD.keyC()));
    private static final String LITERAL_BBB = StringDecoder.decodeTriple("", (char) (0x8ddd979a ^ XorKeyProviderC.keyB()), (char) (0x8ddd9771 ^ XorKeyProviderC.keyB()), (char) (0x8ddd97b9 ^ XorKeyProviderC.keyB()));
    private static final String LITERAL_AD = StringDecoder.decode("", (char) (0x5d60c6d0 ^ KeyProviderC.keyA()), (char) (0x4ef71d96 ^ XorKeyProviderB.keyD()));

    @Override
    public String getNameSpace() {
        // The namespace string is decoded again on each call rather than cached in a field.
        return StringDecoder.decodeTriple("", (char) (0x1311a3c5 ^ XorKeyProviderD.keyC()),
                (char) (0x1311a396 ^ XorKeyProviderD.keyC()),
                (char) (0x4ef71d91 ^ XorKeyProviderB.keyD()));
    }

    @Override
    public Object[] execute(String method, Object[] args) {
        // Every successful path returns this same one-element array, and its slot stays null
        // unless a branch stores a value from WidgetWaiter.
        Object[] result = new Object[1];
        // Interned so the operation names can be compared by reference
        String methodStr = method.intern();
        if (methodStr == StringDecoder.decodeTriple("", (char) (0x8ddd978c ^ XorKeyProviderC.keyB()),
                (char) (0x8ddd9795 ^ XorKeyProviderC.keyB()),
                (char) (0x5d60c6e4 ^ KeyProviderC.keyA()))) {
            // This branch reads args[0] directly, so the call needs at least one argument, and a
            // non-number or nil is rejected with error 202. intValue truncates toward zero, so a
            // value of 2.9 passes 2.
            if (args[0] != LuaNil.nil && args[0] instanceof Double) {
                WidgetWaiter.sleepQuietly(((Double) args[0]).intValue());
                return result;
            } else {
                throw new LuaError(202, StringDecoder.decodeTriple("", (char) (0x8ddd97f4 ^ XorKeyProviderC.keyB()), (char) (0x1311a31b ^ XorKeyProviderD.keyC()), (char) (0x1311a352 ^ XorKeyProviderD.keyC())), StringDecoder.decode("", (char) (0x5d60c6e1 ^ KeyProviderC.keyA()), (char) (0x8ddd97bb ^ XorKeyProviderC.keyB())));
            }
        }
        if (methodStr == StringDecoder.decode("", (char) (0x5d60c658 ^ KeyProviderC.keyA()), (char) (0x5d60c6e2 ^ KeyProviderC.keyA()))) {
            // A table alone waits with a timeout of 0L, while a table plus a number passes that
            // number truncated by longValue, so 1500.7 becomes 1500. Any other count or type falls
            // through to error 202.
            if (args.length == 1 && (args[0] != LuaNil.nil) && args[0] instanceof LuaTable) {
                result[0] = WidgetWaiter.waitForAllWidgets(LuaBridge.toStringArray(args[0]), 0L);
                return result;
            } else if (args.length == 2 && (args[0] != LuaNil.nil) && args[0] instanceof LuaTable &&
                    args[1] != LuaNil.nil && args[1] instanceof Double) {
                result[0] = WidgetWaiter.waitForAllWidgets(LuaBridge.toStringArray(args[0]), ((Double) args[1]).longValue());
                return result;
            } else {
                throw new LuaError(202, StringDecoder.decodeTriple("", (char) (0x4ef71d28 ^ XorKeyProviderB.keyD()), (char) (0x8ddd9777 ^ XorKeyProviderC.keyB()), (char) (0x5d60c6e2 ^ KeyProviderC.keyA())), StringDecoder.decode("", (char) (0x4ef71d93 ^ XorKeyProviderB.keyD()), (char) (0x8ddd97bf ^ XorKeyProviderC.keyB())));
            }
        }
        if (methodStr == StringDecoder.decodeTriple("", (char) (0x1311a341 ^ XorKeyProviderD.keyC()),
                (char) (0x5d60c6a1 ^ KeyProviderC.keyA()),
                (char) (0x1311a350 ^ XorKeyProviderD.keyC()))) {
            // A null argument array stands for a call with no arguments, and in that case the
            // result slot is left null.
            if (args == null) {
                WidgetWaiter.awaitPendingEntry();
                return result;
            }

            // Only a single numeric argument selects the timed queue wait and returns its value.
            if (args.length == 1 && (args[0] != LuaNil.nil)  && args[0] instanceof Double) {
                result[0] = WidgetWaiter.waitForQueue(((Double) args[0]).longValue());
                return result;
            }
            // Any other argument shape returns the empty result without error and without waiting.
            return result;
        }
        if (methodStr == StringDecoder.decodeTriple("", (char) (0x1311a349 ^ XorKeyProviderD.keyC()),
                (char) (0x4ef71d25 ^ XorKeyProviderB.keyD()),
                (char) (0x1311a355 ^ XorKeyProviderD.keyC()))) {

            // This branch also reads args[0] without a length check, and the table is converted to
            // a String array before the wait. A non-table value raises error 202.
            if (args[0] != LuaNil.nil && args[0] instanceof LuaTable) {
                WidgetWaiter.waitUntilLoaded(LuaBridge.toStringArray(args[0]));
                return result;
            } else {
                //throw error
                throw new LuaError(202, StringDecoder.decode("", (char) (0x5d60c66d ^ KeyProviderC.keyA()), (char) (0x8ddd97bd ^ XorKeyProviderC.keyB())), StringDecoder.decode("", (char) (0x8ddd9753 ^ XorKeyProviderC.keyB()), (char) (0x8ddd97bf ^ XorKeyProviderC.keyB())));
            }
        }
        // Matching this name skips every later branch and reaches the final return with a null
        // slot.
        if (methodStr == StringDecoder.decode("", (char) (0x1311a34d ^ XorKeyProviderD.keyC()), (char) (0x1311a35e ^ XorKeyProviderD.keyC()))) {
            // This operation name is accepted but does nothing
        } else if (methodStr == StringDecoder.decode("", (char) (0x4ef71d3a ^ XorKeyProviderB.keyD()), (char) (0x5d60c6ea ^ KeyProviderC.keyA()))) {
            result[0] = WidgetWaiter.isAppReady();
            return result;
        }   else if (methodStr == StringDecoder.decodeTriple("", (char) (0x1311a378 ^ XorKeyProviderD.keyC()), (char) (0x5d60c66c ^ KeyProviderC.keyA()),
        (char) (0x8ddd97ba ^ XorKeyProviderC.keyB()))) {
            // Null or empty arguments use a timeout of 0L, and one number is truncated by
            // longValue. Any other shape falls through with a null slot.
            if (args == null || args.length == 0) {
                result[0] = WidgetWaiter.waitForAppIdle(0L);
                return result;
            } else if (args.length == 1 && args[0] != LuaNil.nil && args[0] instanceof Double) {
                result[0] = WidgetWaiter.waitForAppIdle(((Double) args[0]).longValue());
                return result;
            }
        }
        // Names that match no branch also end here, so an unknown operation returns a null slot
        // instead of raising an error.
        return result;
    }


}
