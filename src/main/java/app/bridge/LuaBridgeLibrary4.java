/*
 * Exposes two operations through a JSLibrary whose namespace, method names and log texts are
 * strings built at run time by StringDecoder from characters formed by XOR of a provider key with
 * a constant. Calls arrive through execute, which matches the method name and, for either
 * operation, checks the static LuaTableUtil.checksEnabled flag and then the first argument before
 * handing the LuaTable to LuaTableUtil. The first operation only registers the table and returns
 * null; the second returns whatever LuaTableUtil.process yields. Every refusal is logged at level
 * 2 and then raised as a LuaError with code 203.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/**
 * The only fields declared are the three static strings, so instances carry no state of their own
 * and any number of them behave alike.
 */
public class LuaBridgeLibrary4 extends JSLibrary {
    /**
     * Computed once during class initialisation, so an exception from a key provider or the
     * decoder surfaces as a class initialisation error rather than at call time.
     */
    private static final String constantTextOne = StringDecoder.decodeTriple(
        "", (char) (XorKeyProviderD.key() ^ 0x1311a396),
        (char) (XorKeyProviderB.key() ^ 0x4ef71dcd),
        (char) (KeyProviderC.key() ^ 0x5d60c6e7));
    private static final String constantTextTwo = StringDecoder.decode(
        "", (char) (KeyProviderC.key() ^ 0x5d60c68f),
        (char) (XorKeyProviderC.key() ^ 0x8ddd97be));
    private static final String constantTextThree = StringDecoder.decode(
        "", (char) (KeyProviderC.key() ^ 0x5d60c670),
        (char) (KeyProviderC.key() ^ 0x5d60c6e0));

    @Override
    public String getNameSpace() {
        // Recomputes the namespace from three key-derived characters on every call instead of
        // caching it in a field.
        return StringDecoder.decodeTriple("",
            (char) (XorKeyProviderB.key() ^ 0x4ef71df5),
            (char) (XorKeyProviderD.key() ^ 0x1311a385),
            (char) (XorKeyProviderB.key() ^ 0x4ef71d93));
    }

    // Dispatches one of two functions; each needs the checks enabled and a LuaTable as first argument.
    @Override
    public Object[] execute(String methodName, Object[] args) {
        // Stays null unless the second operation succeeds, so an unmatched method name or a
        // successful first operation returns null to the caller.
        Object[] result = null;
        // Interning does not affect the outcome here, since both branches compare with equals
        // rather than by reference.
        methodName = methodName.intern();
        if (methodName.equals(StringDecoder.decodeTriple("",
                (char) (KeyProviderC.key() ^ 0x5d60c6d4),
                (char) (XorKeyProviderC.key() ^ 0x8ddd973f),
                (char) (XorKeyProviderD.key() ^ 0x1311a353)))) {
            // Logs entry at level 1 with the method name appended before any validation, so
            // refused calls still leave an entry.
            KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decode("",
                    (char) (XorKeyProviderB.key() ^ 0x4ef71d9a),
                    (char) (XorKeyProviderD.key() ^ 0x1311a354)),
                StringDecoder.decodeTriple("",
                    (char) (KeyProviderC.key() ^ 0x5d60c618),
                    (char) (XorKeyProviderD.key() ^ 0x1311a3af),
                    (char) (XorKeyProviderC.key() ^ 0x8ddd97bb)) + methodName);
            // The flag is tested before the arguments, so while it is off even a well-formed call
            // is refused.
            if (!LuaTableUtil.checksEnabled) {
                KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d90),
                        (char) (KeyProviderC.key() ^ 0x5d60c637),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d91)),
                    StringDecoder.decode("",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97ec),
                        (char) (KeyProviderC.key() ^ 0x5d60c6e7)));
                // Throwing here means LuaTableUtil.register is never reached for this call.
                throw new LuaError(203,
                    StringDecoder.decode("",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd979f),
                        (char) (XorKeyProviderD.key() ^ 0x1311a357)),
                    StringDecoder.decode("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a3a8),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97b9)));
            } else if (args == null || args.length <= 0 || !(args[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decode("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a314),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d94)),
                    StringDecoder.decode("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a30d),
                        (char) (XorKeyProviderD.key() ^ 0x1311a351)));
                throw new LuaError(203,
                    StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderB.key() ^ 0x4ef71dda),
                        (char) (KeyProviderC.key() ^ 0x5d60c620),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)),
                    StringDecoder.decodeTriple("",
                        (char) (KeyProviderC.key() ^ 0x5d60c651),
                        (char) (XorKeyProviderD.key() ^ 0x1311a3c2),
                        (char) (KeyProviderC.key() ^ 0x5d60c6e6)));
            } else {
                // Reached only when args is non-null, non-empty and args[0] is a LuaTable; later
                // arguments are ignored, so args of length 2 with a table first registers just
                // that table.
                LuaTableUtil.register((LuaTable) args[0]);
                KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decode("",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97d0),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d96)),
                    StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a34f),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97ec),
                        (char) (XorKeyProviderD.key() ^ 0x1311a354)) + methodName);
            }
        } else if (methodName.equals(StringDecoder.decode("",
                (char) (XorKeyProviderC.key() ^ 0x8ddd97ad),
                (char) (KeyProviderC.key() ^ 0x5d60c6e3)))) {
            // Same entry logging as the first branch, here for the operation that produces a
            // result.
            KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decode("",
                    (char) (KeyProviderC.key() ^ 0x5d60c652),
                    (char) (KeyProviderC.key() ^ 0x5d60c6ea)),
                StringDecoder.decode("",
                    (char) (KeyProviderC.key() ^ 0x5d60c65b),
                    (char) (XorKeyProviderD.key() ^ 0x1311a351)) + methodName);
            // Mirrors the first branch's guard, so a disabled flag again takes precedence over bad
            // arguments.
            if (!LuaTableUtil.checksEnabled) {
                KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a3d5),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97f9),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d94)),
                    StringDecoder.decode("",
                        (char) (KeyProviderC.key() ^ 0x5d60c647),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d98)));
                throw new LuaError(203,
                    StringDecoder.decode("",
                        (char) (KeyProviderC.key() ^ 0x5d60c6af),
                        (char) (KeyProviderC.key() ^ 0x5d60c6ea)),
                    StringDecoder.decode("",
                        (char) (KeyProviderC.key() ^ 0x5d60c660),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd97b7)));
            } else if (args == null || args.length <= 0 || !(args[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderC.key() ^ 0x8ddd9742),
                        (char) (KeyProviderC.key() ^ 0x5d60c65d),
                        (char) (XorKeyProviderD.key() ^ 0x1311a356)),
                    StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a34e),
                        (char) (XorKeyProviderC.key() ^ 0x8ddd973f),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d94)));
                // Uses the same code 203 as every other refusal, so callers cannot tell the two
                // failure causes apart by code alone.
                throw new LuaError(203,
                    StringDecoder.decode("",
                        (char) (XorKeyProviderB.key() ^ 0x4ef71db6),
                        (char) (XorKeyProviderD.key() ^ 0x1311a353)),
                    StringDecoder.decode("",
                        (char) (KeyProviderC.key() ^ 0x5d60c6c0),
                        (char) (KeyProviderC.key() ^ 0x5d60c6e4)));
            } else {
                // The array from process becomes the return value of execute without further
                // handling.
                result = LuaTableUtil.process((LuaTable) args[0]);
                // Written only after process returns normally; if process throws, no completion
                // entry is logged.
                KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decode("",
                        (char) (XorKeyProviderD.key() ^ 0x1311a3e0),
                        (char) (KeyProviderC.key() ^ 0x5d60c6e4)),
                    StringDecoder.decode("",
                        (char) (KeyProviderC.key() ^ 0x5d60c65d),
                        (char) (XorKeyProviderB.key() ^ 0x4ef71d90)) + methodName);
            }
        }

        // A method name matching neither operation skips both branches, logs nothing and returns
        // null.
        return result;
    }
}
