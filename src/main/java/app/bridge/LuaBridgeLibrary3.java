/*
 * Exposes operations on LuaObject instances to a script runtime through the JSLibrary contract.
 * getMethods advertises the eight names in methodNames, and createInstance builds the LuaObject
 * that later calls receive as their first argument. execute first reflectively calls a static
 * no-argument method, then dispatches on the method name to a private handler that unpacks the
 * argument array. Each handler treats a Java null or LuaNil.nil argument as absent. Every
 * throwable raised along the way leaves execute unchecked through sneakyThrow.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LuaBridgeLibrary3 extends JSLibrary {

    /**
     * Public constants built through StringDecoder once, when the class is initialized; the other
     * fields here follow the same pattern.
     */
    public static final String keyOne = StringDecoder.decode("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d87), (char) (KeyProviderC.decodeTriple() ^ 0x1311a35f));
    public static final String keyTwo = StringDecoder.decode("", (char) (KeyProviderC.decodeTriple() ^ 0x1311a3e6), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97b7));
    public static final String keyThree = StringDecoder.decode("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d85), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97bc));
    public static final String keyFour = StringDecoder.decodeTriple("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97e6), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd9753), (char) (KeyProviderC.decodeTriple() ^ 0x1311a354));
    public static final String keyFive = StringDecoder.decode("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd9769), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97b7));
    public static final String keySix = StringDecoder.decode("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71da1), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97b7));
    public static final String keySeven = StringDecoder.decode("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d75), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d94));
    public static final String keyEight = StringDecoder.decodeTriple("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d71), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71dd7), (char) (KeyProviderC.decodeTriple() ^ 0x1311a357));
    public static final String keyNine = StringDecoder.decode("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97a5), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d94));
    /**
     * Holds eight names, all built through StringDecoder when the class is initialized.
     */
    public static final String[] methodNames = {StringDecoder.decode("", (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c682), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97be)), StringDecoder.decode("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd9708), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d95)),
                                                 StringDecoder.decode("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd9767), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97b9)), StringDecoder.decode("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d9b), (char) (KeyProviderC.decodeTriple() ^ 0x1311a352)),
                                                 StringDecoder.decodeTriple("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71dd0), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97cc), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d93)), StringDecoder.decode("", (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6e9), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97be)),
                                                 StringDecoder.decodeTriple("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d4a), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71dcb), (char) (KeyProviderC.decodeTriple() ^ 0x1311a357)), StringDecoder.decode("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d35), (char) (KeyProviderC.decodeTriple() ^ 0x1311a352))};

    @Override
    public String getNameSpace() {
        if ((getBaseValue() * (getBaseValue() + getUnitValue())) % getTwoValue() != getZeroValue()) {
            int ignored = (119 - 122) * -78;
        }
        return null;
    }

    // Fixed values used only by the always-false checks in this class.
    public static int getBaseValue() {
        return 94;
    }

    public static int getUnitValue() {
        return 1;
    }

    public static int getTwoValue() {
        return 2;
    }

    @Override
    public String[] getMethods() {
        if (((getBaseValue() + getUnitValue()) * getBaseValue()) % getTwoValue() != getZeroValue()) {
            int ignored = (-14 - 79) * -64;
        }
        // Returns the shared array itself rather than a copy, so a caller that writes into it
        // changes what later calls see.
        return methodNames;
    }

    public static int getZeroValue() {
        return 0;
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        // The reflective call below runs on every execute call before the name is checked, so if
        // it fails, no handler runs.
        Method mthd = null;
        Object[] finalResult = null;
        try {
            mthd = Class.forName(StringDecoder.decodeTriple("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97be), (char) (KeyProviderC.decodeTriple() ^ 0x1311a3c6), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6e3)))
                   .getMethod(StringDecoder.decodeTriple("", (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c695), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d08), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d92)));
            try {
                // A null receiver and an empty argument array mean the resolved method must be
                // static and take no parameters.
                mthd.invoke(null, new Object[0]);
            } catch (InvocationTargetException ex) {
                // Rethrow what the invoked method itself threw
                throw ex.getCause();
            }
            // The branches compare with == rather than equals, so a branch matches only when the
            // decoded string is the same instance as this interned name.
            String methodName1 = methodName.intern();
            if (methodName1 == StringDecoder.decode("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97c7), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6e5))) {
                openSession(args);
            } else if (methodName1 == StringDecoder.decode("", (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c63d), (char) (KeyProviderC.decodeTriple() ^ 0x1311a350))) {
                setProperty(args);
            } else if (methodName1 == StringDecoder.decodeTriple("", (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6b5), (char) (KeyProviderC.decodeTriple() ^ 0x1311a304), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6e0))) {
                setTarget(args);
            } else if (methodName1 == StringDecoder.decode("", (char) (KeyProviderC.decodeTriple() ^ 0x1311a3bc), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97b7))) {
                release(args);
            } else if (methodName1 == StringDecoder.decodeTriple("", (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6d5), (char) (KeyProviderC.decodeTriple() ^ 0x1311a3f5), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6e7))) {
                // Only the two value-returning operations fill a one-element result array; every
                // other branch leaves finalResult null.
                finalResult = new Object[1];
                finalResult[0] = getValueByKey(args);
            } else if (methodName1 == StringDecoder.decode("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d8b), (char) (KeyProviderC.decodeTriple() ^ 0x1311a352))) {
                finalResult = new Object[1];
                finalResult[0] = getRootTable(args);
            } else if (methodName1 == StringDecoder.decodeTriple("", (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d29), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97d1), (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97bb))) {
                setValue(args);
            } else if (methodName1 == StringDecoder.decodeTriple("", (char) (KeyProviderC.decodeTriple() ^ 0x1311a3a9), (char) (XorKeyProviderB.decodeTriple() ^ 0x4ef71d01), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6e3))) {
                setAttribute(args);
            } else
                throw new LuaError(StringDecoder.decodeTriple("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd97b7), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6f8), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6e6)), 108);
        } catch (Throwable ex) {
            // Catches everything from the handlers as well, including casts of wrongly typed
            // arguments and short argument arrays, and rethrows each one unchanged.
            throw sneakyThrow(ex);
        }
        return finalResult;
    }

    /**
     * Returns the table of the object in args[0], or null when that object is absent.
     */
    private LuaTable getRootTable(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil)
            return ((LuaObject) args[0]).getTable();
        return null;
    }

    private String getValueByKey(Object[] args) {
        if (((getBaseValue() + getUnitValue()) * getBaseValue()) % getTwoValue() != getZeroValue()) {
            int ignored = (63 - 80) * -118;
        }
        // Both the object and the key must be present, otherwise the result is null; args[1] is
        // cast to String, so a key of any other type throws.
        return args[0] != null && args[0] != LuaNil.nil && args[1] != null && args[1] != LuaNil.nil ? ((LuaObject) args[0]).getValue((String) args[1]) : null;
    }

    /**
     * Does nothing when the object is absent.
     */
    private void release(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil)
            ((LuaObject) args[0]).release();
    }

    /**
     * With a one-element array the target is cleared to null; a second argument is passed through
     * as-is, even when it is LuaNil.nil.
     */
    private void setTarget(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil)
            if (args.length > 1)
                ((LuaObject) args[0]).setTarget(args[1]);
            else
                ((LuaObject) args[0]).setTarget(null);
    }

    /**
     * args[1] and args[2] are read without a length check, so the array needs at least three
     * elements once the first two are present. When any of the three is absent, the call silently
     * does nothing.
     */
    private void setProperty(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil && args[1] != null && args[1] != LuaNil.nil)
            if (args[2] != null && args[2] != LuaNil.nil)
                ((LuaObject) args[0]).setProperty((String) args[1], (String) args[2]);
    }

    /**
     * Same checks as setProperty, but the value in args[2] goes through uncast, so it may be any
     * object.
     */
    private void setValue(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil && args[1] != null && args[1] != LuaNil.nil)
            if (args[2] != null && args[2] != LuaNil.nil)
                ((LuaObject) args[0]).setValue((String) args[1], args[2]);
    }

    private void setAttribute(Object[] args) {
        if ((getBaseValue() * (getBaseValue() + getUnitValue())) % getTwoValue() != getZeroValue()) {
            int ignored = 1 + 2;
        }

        // Does nothing unless the object, the name and the value are all present; the name and the
        // value are both cast to String.
        if (args[0] != null)
            if (args[0] != LuaNil.nil && args[1] != null && args[1] != LuaNil.nil && args[2] != null && args[2] != LuaNil.nil)
                ((LuaObject) args[0]).setAttribute((String) args[1], (String) args[2]);
    }

    private void openSession(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil) {
            // Default host, used whenever args[1] is absent.
            String host = StringDecoder.decode("", (char) (XorKeyProviderC.decodeTriple() ^ 0x8ddd9717), (char) (XorKeyProviderD.decodeTriple() ^ 0x5d60c6eb));
            // args[1] and args[2] are read without a length check, so the caller must pass at
            // least three elements; only the trailing three are guarded by args.length.
            if (args[1] != null && args[1] != LuaNil.nil) {
                host = (String) args[1];
            }

            String sessionKey = null;
            if (args[2] != null && args[2] != LuaNil.nil) {
                sessionKey = (String) args[2];
            }

            // Debug mode defaults to true when args[3] is missing or absent. For example, {obj,
            // nil, "k"} opens a session with the default host, key "k", debug true, and null mfpId
            // and token.
            Boolean debugStatus = true;
            if (args.length > 3 && args[3] != null && args[3] != LuaNil.nil) {
                // A non-Boolean value here throws ClassCastException, which execute rethrows.
                debugStatus = (Boolean) args[3];
            }

            String mfpId = null;
            if (args.length > 4 && args[4] != null && args[4] != LuaNil.nil) {
                mfpId = (String) args[4];
            }

            String token = null;
            if (args.length > 5 && args[5] != null && args[5] != LuaNil.nil) {
                token = (String) args[5];
                if ((getBaseValue() * (getBaseValue() + getUnitValue())) % getTwoValue() != getZeroValue()) {
                    int ignored = 1 + 2;
                }
            }


            ((LuaObject) args[0]).openSession(host, sessionKey, debugStatus, mfpId, token);
        }

    }

    @Override
    public Object createInstance(Object[] args, long contextPointer) {
        if (((getBaseValue() + getUnitValue()) * getBaseValue()) % getTwoValue() != getZeroValue()) {
            int ignored = 1 + 2;
        }
        return new LuaObject(args, contextPointer);
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
