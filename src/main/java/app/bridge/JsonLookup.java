/*
 * Fetches a JSON payload, caches it in a shared static field, and answers Lua lookups against that
 * cache. fetchJson and fetchDefaultJson each build a target string, get raw text from LuaBridge,
 * parse it, and store the parsed object in jsonCache. resolveLuaTable later walks a Lua list of
 * key tables and, for each entry, descends three levels of that cache to convert the matched
 * section into a Lua table. A fetch must succeed before resolving, or the lookup fails on the
 * empty cache. Every method logs at level 0 on entry and exit and at level 2 on failure.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Loads JSON payloads through {@link LuaBridge} and resolves Lua key tables
 * against the shared JSON cache.
 */
public class JsonLookup {

    /**
     * Assigned once in the static block from three decoded characters; being final it cannot
     * change afterwards.
     */
    private static final String cachedKey;

    /**
     * Shared by all three methods: each successful parse replaces it, and resolveLuaTable reads
     * it. It stays null until a fetch parses, so resolving before that fails inside the try and
     * surfaces as a LuaError.
     */
    public static JSONObject jsonCache = null;

    /**
     * Mutable counters used only in the parity checks below; with these starting values the
     * checked remainders come out as 0.
     */
    public static int fieldOne = 1;
    public static int fieldTwo = 2;
    public static int fieldNineteen = 19;
    public static int fieldZero = 0;

    static {
        // The first of the three characters passed to decodeTriple below, taken from a key
        // provider XOR a constant.
        char firstChar = (char) (XorKeyProviderB.keyA() ^ 0x4ef71d22);
        // With getSeedA() returning 27, (27 + 1) * 27 = 756, and 756 % 2 = 0, so the branch is not
        // taken and fieldZero stays 0. A product of two consecutive integers is always even, so
        // this remainder is 0 for any seed.
        if ((getSeedA() + fieldOne) * getSeedA() % fieldTwo != fieldZero) {
            fieldNineteen = getSeedA();
            fieldZero = 31;
        }
        cachedKey = StringDecoder.decodeTriple("", firstChar, (char) (XorKeyProviderC.keyD() ^ 0x8ddd97bb), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e6));
    }

    /**
     * Constant seed feeding the parity checks in this class.
     */
    public static int getSeedA() {
        return 27;
    }

    /**
     * Used as the divisor in one parity check, matching fieldTwo's starting value of 2.
     */
    public static int getModulus() {
        return 2;
    }

    /**
     * Loads and parses the JSON payload for the given base string.
     * Returns null when the argument is null or the payload cannot be read or parsed.
     */
    public static JSONObject fetchJson(final String integrationUrl) {
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a3c8), (char) (KeyProviderC.keyC() ^ 0x1311a357)), StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c692), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d90)));

        // A null base returns null before any fetch, so jsonCache keeps its previous value.
        if (integrationUrl == null) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71d6f), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e1)), StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71da3), (char) (XorKeyProviderC.keyD() ^ 0x8ddd971f), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e6)));
            return null;
        }
        JSONObject result = null;
        // The target is the base, then the screen-size key from LuaBridge, then a decoded suffix,
        // concatenated in that order.
        String targetUrl = integrationUrl + LuaBridge.getScreenSizeKey()
                + StringDecoder.decodeTriple("", (char) (KeyProviderC.keyC() ^ 0x1311a314), (char) (KeyProviderC.keyC() ^ 0x1311a3ed), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e4));

        try {
            // A null from the bridge skips parsing, leaving result null and the cache untouched.
            String rawJson = LuaBridge.fetchFromScript(targetUrl);
            if (rawJson != null) {
                // The chained assignment runs only after the constructor succeeds, so malformed
                // text throws before the cache is overwritten and the old cache survives.
                result = jsonCache = new JSONObject(rawJson);
                int jsonGate = getSeedA();
                // With jsonGate 27: 27 * 28 = 756 and 756 % 2 = 0, so case 0 is chosen and
                // fieldOne is not reassigned.
                switch (jsonGate * (jsonGate + fieldOne) % fieldTwo) {
                    case 0:
                        break;
                    default:
                        fieldOne = getSeedA();
                        break;
                }
            }
        } catch (Exception exc) {
            // Read or parse failures are logged twice, the second time with the exception message,
            // and are not rethrown; the method then falls through and returns null.
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c662), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e0)), StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a328), (char) (KeyProviderC.keyC() ^ 0x1311a351)));
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c6bd), (char) (XorKeyProviderD.keyB() ^ 0x5d60c66e), (char) (KeyProviderC.keyC() ^ 0x1311a355)), exc.getMessage());
        }

        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c6b3), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97ba)), StringDecoder.decode("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd973d), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d95)));
        return result;
    }

    /**
     * Loads and parses the JSON payload found under {@link ResultFactory#defaultEndpoint}.
     * Returns null when the payload cannot be read or parsed.
     */
    public static JSONObject fetchDefaultJson() {
        // Unlike fetchJson, this path takes no argument and has no null guard; it uses the shared
        // default endpoint.
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c618), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e3)), StringDecoder.decodeTriple("", (char) (KeyProviderC.keyC() ^ 0x1311a345), (char) (XorKeyProviderD.keyB() ^ 0x5d60c656), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97b8)));

        JSONObject result = null;
        try {
            // Java string concatenation turns a null defaultEndpoint into the text "null", so a
            // missing endpoint gives a bad target instead of an exception here.
            String targetUrl = ResultFactory.defaultEndpoint + StringDecoder.decode("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd973b), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6ea));
            // Uses downloadUrl rather than fetchFromScript, so the two fetch methods reach their
            // payloads through different bridge calls.
            String rawJson = LuaBridge.downloadUrl(targetUrl);
            if (rawJson != null) {
                result = jsonCache = new JSONObject(rawJson);
            }
            // With fieldNineteen 19: (19 + 1) * 19 = 380, and 380 % 2 = 0, so the branch is
            // skipped.
            if ((fieldNineteen + fieldOne) * fieldNineteen % fieldTwo != fieldZero) {
                fieldNineteen = getSeedA();
                fieldZero = 15;
            }
        } catch (Exception exc) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71d08), (char) (KeyProviderC.keyC() ^ 0x1311a352)), StringDecoder.decode("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71d6b), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97b6)));
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c64e), (char) (KeyProviderC.keyC() ^ 0x1311a356)), exc.getMessage());
        }

        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd97f3), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d99)), StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a3ae), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d96)));
        return result;
    }

    /**
     * Looks up every entry of the given table in {@link #jsonCache} and returns a
     * one-element array holding a table of the converted sections (null where
     * nothing matched). Failures while resolving are rethrown as {@link LuaError}.
     */
    public static Object[] resolveLuaTable(LuaTable keyTables) {
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c64a), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d99)), StringDecoder.decode("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd97df), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d93)));

        // A missing table is treated as a caller error: it is logged and raised as LuaError 203
        // instead of returning an empty result.
        if (keyTables == null) {
            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTriple("", (char) (KeyProviderC.keyC() ^ 0x1311a3c1), (char) (XorKeyProviderD.keyB() ^ 0x5d60c643), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e1)), StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c676), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d23), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e4)));
            throw new LuaError(203, StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c6ee), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d90)), StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c664), (char) (KeyProviderC.keyC() ^ 0x1311a352)));
        }

        // Receives one element per input entry, in input order; null placeholders keep positions
        // aligned when a lookup misses.
        LuaTable flattened = new LuaTable();
        try {
            // Each list element is cast to LuaTable, so a non-table element throws and leaves the
            // loop through the catch below.
            for (final Object entryObj : keyTables.list) {
                final LuaTable entry = (LuaTable) entryObj;
                final Hashtable map = entry.map;

                // The first key read from each entry must hold a String; any other value or a
                // missing key ends the whole call with LuaError 203.
                final Object appIdObj = map.get(StringDecoder.decode("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71d8a), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97bc)));
                if (!(appIdObj instanceof String)) {
                    KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("", (char) (KeyProviderC.keyC() ^ 0x1311a304), (char) (XorKeyProviderB.keyA() ^ 0x4ef71dfd), (char) (KeyProviderC.keyC() ^ 0x1311a352)), StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71dc4), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6dc), (char) (KeyProviderC.keyC() ^ 0x1311a355)));
                    throw new LuaError(203, StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c69d), (char) (KeyProviderC.keyC() ^ 0x1311a351)), StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a36e), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d93)));
                }

                // The second key must also hold a String and is validated the same way before
                // either value is used.
                final Object screenIdObj = map.get(StringDecoder.decode("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71df7), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97bc)));
                if (!(screenIdObj instanceof String)) {
                    KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd9702), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d97)), StringDecoder.decode("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd9716), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d90)));
                    LuaError screenIdError = new LuaError(203, StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c6cd), (char) (XorKeyProviderD.keyB() ^ 0x5d60c65d), (char) (KeyProviderC.keyC() ^ 0x1311a353)), StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a342), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6e4)));
                    if ((fieldNineteen + fieldOne) * fieldNineteen % getModulus() != fieldZero) {
                        fieldNineteen = getSeedA();
                        fieldZero = 95;
                    }
                    throw screenIdError;
                }
                final String appId = (String) appIdObj;
                final String screenId = (String) screenIdObj;

                // Lookup descends three levels: the first value selects a cache object, appNode
                // selects a child, and the second value selects the screen section. A miss at any
                // level adds null rather than failing.
                if (jsonCache.has(appId)) {
                    JSONObject jsonObj = jsonCache.getJSONObject(appId);
                    if ((fieldNineteen + fieldOne) * fieldNineteen % fieldTwo != fieldZero) {
                        fieldNineteen = getSeedA();
                        fieldZero = 86;
                    }
                    // Default child name, replaced when the entry's map has a value for the
                    // checked key; that value is cast to String, so a non-String value throws and
                    // aborts the call.
                    String appNode = StringDecoder.decode("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c695), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d93));
                    if (map.get(StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a3de), (char) (XorKeyProviderD.keyB() ^ 0x5d60c6ea))) != null) {
                        appNode = (String) map.get(StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71d2f), (char) (XorKeyProviderC.keyD() ^ 0x8ddd9736), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d93)));
                    }

                    if (jsonObj.has(appNode)) {
                        JSONObject appData = jsonObj.getJSONObject(appNode);
                        if (appData.has(screenId)) {
                            JSONObject screenData = appData.getJSONObject(screenId);
                            // Only full matches are converted, with LuaJsonConverter called with a
                            // second argument of 1.
                            flattened.add(LuaJsonConverter.convert(screenData, 1));
                        } else {
                            flattened.add(null);
                        }
                    } else {
                        flattened.add(null);
                    }
                } else {
                    flattened.add(null);
                }
            }
        } catch (Exception exc) {
            // Any failure in the loop is logged with its message and re-raised as LuaError 203, so
            // the partial flattened table is discarded.
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyB() ^ 0x5d60c6d4), (char) (XorKeyProviderD.keyB() ^ 0x5d60c634), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d91)), StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd97b9), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97dc), (char) (XorKeyProviderC.keyD() ^ 0x8ddd97bf)) + exc.getMessage());
            throw new LuaError(203, StringDecoder.decode("", (char) (KeyProviderC.keyC() ^ 0x1311a333), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d92)), exc.getMessage());
        }

        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyD() ^ 0x8ddd9760), (char) (XorKeyProviderD.keyB() ^ 0x5d60c60f), (char) (KeyProviderC.keyC() ^ 0x1311a353)), StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyA() ^ 0x4ef71dc4), (char) (XorKeyProviderB.keyA() ^ 0x4ef71d32), (char) (KeyProviderC.keyC() ^ 0x1311a350)));
        // The single-element array carries one return value back to the Lua caller: the table of
        // converted sections.
        return new Object[]{flattened};
    }

}
