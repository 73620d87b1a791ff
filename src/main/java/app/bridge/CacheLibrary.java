/*
 * Exposes two script-callable functions to the scripting runtime through JSLibrary, both backed by
 * LookupHelper. execute picks a branch by comparing the call name against names rebuilt at
 * runtime. One branch asks LookupHelper.isCached whether a key is cached and returns the answer.
 * The other hands a key and optional callbacks to LookupHelper.cache. Both branches require a
 * String first argument, and every text constant is assembled by StringDecoder from key-provider
 * values XORed with fixed numbers.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;

public class CacheLibrary extends JSLibrary {
    /**
     * Public identifier assembled from two decoded characters, and computed once when the class
     * loads.
     */
    public static final String LIBRARY_ID = StringDecoder.decode("",
            (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97ce),
            (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d94));
    /**
     * Assembled with decodeTriple from three characters; like the other constants, its value
     * depends on what the XorKeyProvider classes return.
     */
    private static final String INTERNAL_ID = StringDecoder.decodeTriple("",
            (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c616),
            (char) (XorKeyProviderC.getKeyC() ^ 0x1311a3c1),
            (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97b8));
    private static final String INTERNAL_LABEL = StringDecoder.decodeTriple("",
            (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c672),
            (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d5c),
            (char) (XorKeyProviderC.getKeyC() ^ 0x1311a354));

    /**
     * Rebuilds the namespace string on every call instead of keeping it in a field, so each lookup
     * of the namespace runs the decoder again.
     */
    @Override
    public String getNameSpace() {
        return StringDecoder.decodeTriple("",
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c606),
                (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd9741),
                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d90));
    }

    // Dispatches a call from the script side by function name; names are compared as interned strings.
    @Override
    public Object[] execute(String name, Object[] args) {
        // Stays null when the name matches neither branch, and also after the caching branch, so
        // in those cases the script receives null rather than an array.
        Object[] result = null;
        // Logs at level 1 with the requested name before any validation, so every call leaves a
        // trace even if it later throws.
        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decode("",
                        (char) (XorKeyProviderC.getKeyC() ^ 0x1311a397),
                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e2)),
                StringDecoder.decode("",
                        (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97c0),
                        (char) (XorKeyProviderC.getKeyC() ^ 0x1311a355)) + name);
        // The branch tests below use reference equality. A match therefore requires StringDecoder
        // to hand back the same interned instance that intern() gives for the script's name.
        String interned = name.intern();
        if (interned == StringDecoder.decode("",
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c63f),
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e6))) {
            // A call with no arguments is logged and rejected with LuaError code 11001. The
            // wrong-type check below raises the same code, so the code alone does not tell the two
            // failures apart.
            if (args.length == 0) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                                (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd977c),
                                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d97)),
                        StringDecoder.decodeTriple("",
                                (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97c8),
                                (char) (XorKeyProviderC.getKeyC() ^ 0x1311a382),
                                (char) (XorKeyProviderC.getKeyC() ^ 0x1311a355)) + name +
                                StringDecoder.decode("",
                                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6cf),
                                        (char) (XorKeyProviderC.getKeyC() ^ 0x1311a356)));
                throw new LuaError(StringDecoder.decode("",
                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c64a),
                        (char) (XorKeyProviderC.getKeyC() ^ 0x1311a356)), 11001);
            }

            // A null first argument also fails instanceof, so it is rejected here before the cast
            // below can run.
            if (!(args[0] instanceof String)) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d4a),
                                (char) (XorKeyProviderC.getKeyC() ^ 0x1311a353)),
                        StringDecoder.decode("",
                                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d66),
                                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d93)) + name +
                                StringDecoder.decodeTriple("",
                                        (char) (XorKeyProviderC.getKeyC() ^ 0x1311a3f0),
                                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6db),
                                        (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d90)));
                throw new LuaError(StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderC.getKeyC() ^ 0x1311a33e),
                        (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97e0),
                        (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d96)), 11001);
            }

            // The cast is safe only because of the instanceof check above.
            String key = (String) args[0];
            boolean cached = LookupHelper.isCached(key);
            // The primitive is autoboxed into a one-element array. For example, when isCached
            // returns true the script receives a single true value.
            result = new Object[]{cached};
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decode("",
                            (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d37),
                            (char) (XorKeyProviderC.getKeyC() ^ 0x1311a350)),
                    StringDecoder.decode("",
                            (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd9776),
                            (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d93)) + name);
        } else if (interned == StringDecoder.decode("",
                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d25),
                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e1))) {
            // Same argument validation as the lookup branch: an empty argument list is logged and
            // raises LuaError 11001.
            if (args.length == 0) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6d3),
                                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d93)),
                        StringDecoder.decodeTriple("",
                                (char) (XorKeyProviderC.getKeyC() ^ 0x1311a307),
                                (char) (XorKeyProviderC.getKeyC() ^ 0x1311a386),
                                (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97ba)) + name +
                                StringDecoder.decodeTriple("",
                                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c611),
                                        (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d7c),
                                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e5)));
                throw new LuaError(StringDecoder.decodeTriple("",
                        (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d5a),
                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c67d),
                        (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97b9)), 11001);
            }

            // Rejects a missing or non-String key with the same error code before any callback
            // handling starts.
            if (!(args[0] instanceof String)) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("",
                                (char) (XorKeyProviderC.getKeyC() ^ 0x1311a3fb),
                                (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71de5),
                                (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e3)),
                        StringDecoder.decode("",
                                (char) (XorKeyProviderC.getKeyC() ^ 0x1311a37a),
                                (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97b7)) + name +
                                StringDecoder.decodeTriple("",
                                        (char) (XorKeyProviderC.getKeyC() ^ 0x1311a331),
                                        (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71dbd),
                                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e1)));
                throw new LuaError(StringDecoder.decode("",
                        (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd9700),
                        (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e1)), 11001);
            }

            String key = (String) args[0];
            // Callbacks are optional and positional. With args = {key} both are null, and with
            // args = {key, nil, f} onSuccess is null and onFailure is f. Any value that is neither
            // nil nor a Function fails the cast with ClassCastException.
            Function onSuccess = args.length <= 1 || args[1] == LuaNil.nil ? null : (Function) args[1];
            Function onFailure = args.length <= 2 || args[2] == LuaNil.nil ? null : (Function) args[2];
            // Whatever LookupHelper.cache reports is not passed back through result; outcomes
            // reach the script only through the callbacks given here.
            LookupHelper.cache(key, onSuccess, onFailure);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeTriple("",
                            (char) (XorKeyProviderB.getKeyB() ^ 0x8ddd97cc),
                            (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c660),
                            (char) (XorKeyProviderA.getKeyA() ^ 0x5d60c6e1)),
                    StringDecoder.decode("",
                            (char) (XorKeyProviderC.getKeyC() ^ 0x1311a36c),
                            (char) (XorKeyProviderD.getKeyD() ^ 0x4ef71d97)) + name);
        }
        // Returns the boolean array from the lookup branch, or null for the caching branch and for
        // unmatched names.
        return result;
    }
}
