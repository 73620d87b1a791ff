/*
 * Exposes three script-callable operations to the JS runtime through the single JSLibrary execute
 * entry point: storing a LuaTable under a string key, reading the value for a key, and testing
 * whether a key has a value. Every call to execute first runs a static hook found by reflection,
 * then matches the interned method name against computed names and hands the arguments to the
 * matching private handler. Each handler checks its arguments, raising LuaError with a numeric
 * code, then makes a fresh ScriptValueBridge from the stored Context and wraps the result in an
 * array. Any throwable, checked or not, leaves execute unchanged through sneakyThrow.
 */
package app.bridge;

import android.content.Context;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LuaBridgeLibrary extends JSLibrary {

    private static final String logTag;

    /**
     * Like the other static finals here, it is assigned exactly once in the static initializer at
     * the end of the class.
     */
    public static final String classNameKey;

    public static final String methodNameKey;

    public static final String namespaceKey;
    /**
     * Handed to every ScriptValueBridge the handlers create; because it is public and mutable,
     * reassigning it changes which Context later calls use.
     */
    public Context context = null;

    public LuaBridgeLibrary(Context context) {
        this.context = context;
    }

    @Override
    public Object[] execute(java.lang.String methodName, java.lang.Object[] args) {

        // The whole body sits in one try so that checked exceptions from reflection, and the
        // hook's own exceptions, all reach the caller through sneakyThrow.
        try {
            // Runs a static no-argument hook before dispatching; its failures propagate to the caller.
            Class t = Class.forName(StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c692), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e2)));
            // getMethod is given no parameter types, so only a public method with zero parameters
            // matches; if none exists, NoSuchMethodException propagates to the caller.
            Method m = t.getMethod(StringDecoder.decodeTwoKeys("", (char) (CharSource.getKey() ^ 0x4ef71db5), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97b6)));
            // An empty argument array matches the zero-parameter signature looked up above.
            Object[] obj = {};

            try {
                // The null receiver only works for a static method; an instance method would make
                // invoke throw NullPointerException.
                m.invoke(null, obj);
            } catch (InvocationTargetException ite) {
                // Unwrapping means the caller sees the hook's own exception instead of the
                // reflective wrapper.
                throw ite.getCause();
            }

            // Interning makes the == checks below succeed only when the computed names are
            // interned instances too; a null methodName throws NullPointerException here, which is
            // rethrown.
            String name = methodName.intern();
            // First match dispatches to storeValue, the second to getValue, the third to
            // evalBoolean.
            if (name == StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd97b1), (char) (CharSource.getKey() ^ 0x4ef71de4), (char) (CharSource.getKey() ^ 0x4ef71d90))) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a358), (char) (CharSource.getKey() ^ 0x4ef71d2e), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e1)), StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a3c8), (char) (CharKeyProviderB.getKey() ^ 0x8ddd9762), (char) (CharKeyProviderA.getKey() ^ 0x1311a350)));

                return storeValue(args);
            } else if (name == StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd9707), (char) (CharSource.getKey() ^ 0x4ef71dbc), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e1))) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a35f), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97bb)), StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd9720), (char) (CharKeyProviderB.getKey() ^ 0x8ddd971d), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97ba)));
                return getValue(args);
            } else if (name == StringDecoder.decodeTwoKeys("", (char) (CharSource.getKey() ^ 0x4ef71dbe), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e5))) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c6fb), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97b8)), StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c6ab), (char) (CharSource.getKey() ^ 0x4ef71d94)));
                return evalBoolean(args);
            } else {
                // Code 708 marks a method name that matches none of the three operations.
                throw new LuaError(StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c6d0), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e1)), 708);
            }
        } catch (Throwable throwable) {
            // sneakyThrow is declared to return RuntimeException only so this throw statement
            // compiles; it never returns normally.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static accessors that return fixed numbers and read no state.
     */
    public static int getMaxIndex() {
        return 37;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    /**
     * Needs at least one argument, and the first must be a String; otherwise it throws LuaError
     * 705 for a missing argument or 706 for a wrong type. Extra arguments are ignored.
     */
    private Object[] evalBoolean(Object[] args) {

        if (args.length < 1) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (CharSource.getKey() ^ 0x4ef71dae), (char) (CharSource.getKey() ^ 0x4ef71d95)), StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c626), (char) (CharSource.getKey() ^ 0x4ef71d95)));
            throw new LuaError(StringDecoder.decodeTwoKeys("", (char) (CharSource.getKey() ^ 0x4ef71d23), (char) (CharSource.getKey() ^ 0x4ef71d98)), 705);
        }
        if (!(args[0] instanceof String)) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (CharSource.getKey() ^ 0x4ef71d64), (char) (CharKeyProviderA.getKey() ^ 0x1311a353)), StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd9719), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97bd)));
            throw new LuaError(StringDecoder.decodeThreeKeys("", (char) (CharSource.getKey() ^ 0x4ef71d87), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97de), (char) (CharKeyProviderA.getKey() ^ 0x1311a354)), 706);
        }

        // A new bridge per call means nothing but the Context carries over between calls.
        ScriptValueBridge valueBridge = new ScriptValueBridge(this.context);

        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a361), (char) (CharKeyProviderA.getKey() ^ 0x1311a3fe), (char) (CharSource.getKey() ^ 0x4ef71d93)), StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c6e5), (char) (CharKeyProviderA.getKey() ^ 0x1311a357)));
        boolean bool = valueBridge.hasValue(args[0].toString());
        // Wraps the primitive result so the runtime receives a one-element array holding a
        // Boolean.
        return new Object[]{new Boolean(bool)};
    }

    /**
     * Uses the same checks and codes as evalBoolean (705 missing, 706 non-String key) before
     * reading the value for the key.
     */
    private Object[] getValue(Object[] args) {

        if (args.length < 1) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThreeKeys("", (char) (CharSource.getKey() ^ 0x4ef71db2), (char) (CharSource.getKey() ^ 0x4ef71d6d), (char) (CharKeyProviderA.getKey() ^ 0x1311a352)), StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd973b), (char) (CharKeyProviderA.getKey() ^ 0x1311a3b7), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e3)));
            throw new LuaError(StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd97a0), (char) (CharKeyProviderA.getKey() ^ 0x1311a350)), 705);
        }
        if (!(args[0] instanceof String)) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c67d), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97bc)), StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a320), (char) (CharSource.getKey() ^ 0x4ef71da1), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e3)));
            throw new LuaError(StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd97c1), (char) (CharKeyProviderA.getKey() ^ 0x1311a35f)), 706);
        }
        ScriptValueBridge valueBridge = new ScriptValueBridge(this.context);

        Object value = valueBridge.readValue(args[0].toString());

        // A null value together with a recorded error makes the whole return value null, not an
        // array. A null value with no error is a normal absence and becomes LuaNil below, so a
        // missing key gives {nil} while a failed read gives null.
        if (value == null && valueBridge.lastError != null) {
            return null;
        }

        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (CharSource.getKey() ^ 0x4ef71d8e), (char) (CharKeyProviderA.getKey() ^ 0x1311a353)), StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a394), (char) (CharSource.getKey() ^ 0x4ef71d94)));

        // Non-null values are passed back unchanged as the single element.
        return new Object[]{value != null ? value : LuaNil.nil};
    }

    /**
     * Expects the value first and the key second: args[0] must be a LuaTable and args[1] a String.
     * Codes are 701 for fewer than two arguments, 702 for a non-table value and 703 for a
     * non-String key.
     */
    private Object[] storeValue(Object[] args) {

        // This entry log is written at level 0, before any checks, so it appears even for calls
        // that fail validation.
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd9734), (char) (ConstantsHolder.getKey() ^ 0x5d60c6eb)), StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd9752), (char) (CharKeyProviderA.getKey() ^ 0x1311a35c), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97bf)));
        // Starts as true and turns false only when the bridge reports a failed store; a failed
        // store therefore returns {false} rather than throwing.
        boolean bool = true;

        if (args.length < 2) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c634), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97bb)), StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd97e5), (char) (CharKeyProviderA.getKey() ^ 0x1311a35f)));
            throw new LuaError(StringDecoder.decodeThreeKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c6ff), (char) (CharKeyProviderA.getKey() ^ 0x1311a3de), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97bc)), 701);
        }
        if (!(args[0] instanceof LuaTable)) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThreeKeys("", (char) (CharSource.getKey() ^ 0x4ef71dec), (char) (ConstantsHolder.getKey() ^ 0x5d60c622), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97ba)), StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a381), (char) (CharKeyProviderA.getKey() ^ 0x1311a373), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97bd)));
            throw new LuaError(StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd97d6), (char) (CharKeyProviderA.getKey() ^ 0x1311a355)), 702);
        }
        if (!(args[1] instanceof String)) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a3cc), (char) (ConstantsHolder.getKey() ^ 0x5d60c6ba), (char) (ConstantsHolder.getKey() ^ 0x5d60c6e3)), StringDecoder.decodeTwoKeys("", (char) (CharSource.getKey() ^ 0x4ef71de3), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97b8)));
            throw new LuaError(StringDecoder.decodeThreeKeys("", (char) (CharSource.getKey() ^ 0x4ef71d43), (char) (CharSource.getKey() ^ 0x4ef71d35), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97b8)), 703);
        }

        ScriptValueBridge valueBridge = new ScriptValueBridge(this.context);

        // The bridge takes the key first, the reverse of the script-side order, so the indices are
        // swapped here on purpose.
        boolean stored = valueBridge.storeValue(args[1].toString(), args[0]);
        if (!stored) {
            // Logged at level 3 with the bridge's lastError appended, which may print as "null" if
            // the bridge set none.
            KonyApplication.getKonyLoggerInstance().log(3, StringDecoder.decodeTwoKeys("", (char) (ConstantsHolder.getKey() ^ 0x5d60c6b3), (char) (ConstantsHolder.getKey() ^ 0x5d60c6ea)), StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a337), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97b9)) + valueBridge.lastError);
            bool = false;
        }
        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a3b1), (char) (CharKeyProviderA.getKey() ^ 0x1311a357)), StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a3e3), (char) (CharKeyProviderA.getKey() ^ 0x1311a379), (char) (CharKeyProviderA.getKey() ^ 0x1311a351)));
        return new Object[]{new Boolean(bool)};
    }

    /**
     * The namespace string is recomputed through StringDecoder on every call rather than cached.
     */
    @Override
    public java.lang.String getNameSpace() {
        return StringDecoder.decodeThreeKeys("", (char) (CharSource.getKey() ^ 0x4ef71d15), (char) (CharSource.getKey() ^ 0x4ef71d17), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97be));
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the cast to the type variable is erased, no ClassCastException occurs and the
        // original throwable is thrown as is.
        throw (T) thrown;
    }

    static {
        // Runs once when the class is initialized; if StringDecoder or a key provider throws,
        // class initialization fails with ExceptionInInitializerError.
        logTag = StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderB.getKey() ^ 0x8ddd97ee), (char) (CharSource.getKey() ^ 0x4ef71d96));

        classNameKey = StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a3a8), (char) (ConstantsHolder.getKey() ^ 0x5d60c6d9), (char) (CharKeyProviderB.getKey() ^ 0x8ddd97b8));
        methodNameKey = StringDecoder.decodeThreeKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a3be), (char) (CharKeyProviderA.getKey() ^ 0x1311a34d), (char) (CharSource.getKey() ^ 0x4ef71d92));

        namespaceKey = StringDecoder.decodeTwoKeys("", (char) (CharKeyProviderA.getKey() ^ 0x1311a31a), (char) (CharSource.getKey() ^ 0x4ef71d99));
    }
}
