/*
 * Exposes one scripting-runtime method through the JSLibrary contract. execute matches the
 * incoming method name against a value built by StringDecoder.decodeTriple. On a match it logs,
 * checks that the single argument is a LuaTable, and passes that table to ListBoxLocks.click as a
 * String array. Every call that does not throw then sleeps for LuaBridge.getCallDelay and records
 * a last-interaction time with KonyMain.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class InteractionLibrary extends JSLibrary {
    private static final String firstCode = StringDecoder.decodeTriple("",
            (char)(XorKeyProviderD.keyOne() ^ 0x1311a30d),
            (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c646),
            (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c6e6)
    );
    private static final String secondCode = StringDecoder.decodeTriple("",
            (char)(XorKeyProviderD.keyOne() ^ 0x1311a389),
            (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c6c9),
            (char)(XorKeyProviderD.keyOne() ^ 0x1311a354)
    );

    /**
     * Builds the namespace string at each call from two char values passed to
     * StringDecoder.decode.
     */
    @Override
    public String getNameSpace() {
        return StringDecoder.decode("",
                (char)(XorKeyProviderD.keyOne() ^ 0x1311a321),
                (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c6e3));
    }

    /**
     * result is never assigned, so every call that returns gives the caller null.
     */
    @Override
    public Object[] execute(String methodName, Object[] args) {
        Object[] result = null;

        // Interned so the name can be compared by reference
        String internedName = methodName.intern();
        // Nothing clears this flag, so each call that gets past the checks updates the interaction
        // time.
        boolean updateInteraction = true;
        if (internedName == StringDecoder.decodeTriple("",
                (char)(XorKeyProviderD.keyOne() ^ 0x1311a3ae),
                (char)(XorKeyProviderB.keyThree() ^ 0x4ef71dca),
                (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c6e3)
        )) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                    (char)(XorKeyProviderD.keyOne() ^ 0x1311a335),
                    (char)(XorKeyProviderC.keyFour() ^ 0x8ddd97b8)
            ), StringDecoder.decode("",
                    (char)(XorKeyProviderC.keyFour() ^ 0x8ddd97c1),
                    (char)(XorKeyProviderD.keyOne() ^ 0x1311a352)
            ));
            // The length test runs first and short-circuits, so an empty args array (length 0) is
            // rejected without reading args[0]. A call with two arguments, a nil, or a non-table
            // value is also rejected.
            if (args.length != 1 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTriple("",
                        (char)(XorKeyProviderC.keyFour() ^ 0x8ddd9786),
                        (char)(XorKeyProviderB.keyThree() ^ 0x4ef71d46),
                        (char)(XorKeyProviderC.keyFour() ^ 0x8ddd97b9)
                ), StringDecoder.decodeTriple("",
                        (char)(XorKeyProviderD.keyOne() ^ 0x1311a39f),
                        (char)(XorKeyProviderD.keyOne() ^ 0x1311a31a),
                        (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c6e1)
                ));
                // Throwing LuaError with code 202 leaves execute here, which skips both the delay
                // and the interaction-time update below.
                throw new LuaError(202, StringDecoder.decode("",
                        (char)(XorKeyProviderD.keyOne() ^ 0x1311a37f),
                        (char)(XorKeyProviderC.keyFour() ^ 0x8ddd97bb)
                ), StringDecoder.decode("",
                        (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c621),
                        (char)(XorKeyProviderD.keyOne() ^ 0x1311a35e)
                ));
            }

            // The table is converted with LuaBridge.toStringArray before the click, so
            // ListBoxLocks receives plain strings.
            ListBoxLocks.click(LuaBridge.toStringArray(args[0]));
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                    (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c644),
                    (char)(XorKeyProviderA.keyTwo() ^ 0x5d60c6e5)
            ), StringDecoder.decodeTriple("",
                    (char)(XorKeyProviderD.keyOne() ^ 0x1311a32c),
                    (char)(XorKeyProviderB.keyThree() ^ 0x4ef71de0),
                    (char)(XorKeyProviderD.keyOne() ^ 0x1311a357)
            ));
        }

        // The delay applies to any method name, including names that match no branch.
        WidgetWaiter.sleepQuietly(LuaBridge.getCallDelay());
        if (updateInteraction) {
            KonyMain.updateLastInteractionTime();
        }

        return result;
    }
}
