/*
 * Exposes one script-callable command under the namespace that getNameSpace returns. When the
 * method name matches, execute checks that the first argument is a LuaTable, converts it with
 * LuaBridge.toStringArray and passes the result to ListBoxLocks.click, logging before and after. A
 * non-table argument is logged and raised as a LuaError with code 202. Any call that does not
 * throw then sleeps for LuaBridge.getCallDelay, records an interaction through KonyMain and
 * returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class TableLookupLibrary extends JSLibrary
{
    // Decoded when the class loads; not referenced elsewhere in this class.
    private static final String UNUSED_NAME = StringDecoder.decodeTwo("", (char)(KeyAlpha.seed() ^ 0x4ef71d16), (char)(KeyBeta.seed() ^ 0x5d60c6e7));
    private static final String UNUSED_TAG = StringDecoder.decodeTwo("", (char)(KeyBeta.seed() ^ 0x5d60c655), (char)(KeyGamma.seed() ^ 0x1311a35e));

    @Override
    public String getNameSpace()
    {
        return StringDecoder.decodeThree("", (char)(KeyAlpha.seed() ^ 0x4ef71dcb), (char)(KeyAlpha.seed() ^ 0x4ef71d45), (char)(KeyDelta.seed() ^ 0x8ddd97ba));
    }

    @Override
    public Object[] execute(String methodName, Object[] args)
    {
        Object[] result = null;
        // Interning lets the dispatch below compare by reference with ==, so the match only
        // succeeds when the decoded command name is that same interned instance.
        String name = methodName.intern();
        // Never reassigned, so the last-interaction time is refreshed on every call that does not
        // throw.
        boolean updateInteraction = true;

        // Only one command is handled; every call that returns still waits the post-action delay below.
        if(name == StringDecoder.decodeTwo("", (char)(KeyGamma.seed() ^ 0x1311a38f), (char)(KeyBeta.seed() ^ 0x5d60c6e6)))
        {
            // Only args[0] is inspected, and any further arguments are ignored.
            if(args[0] == LuaNil.nil || !(args[0] instanceof LuaTable))
            {
                // The failure is logged before the throw so it is recorded even if the script side
                // swallows the error.
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char)(KeyAlpha.seed() ^ 0x4ef71da4), (char)(KeyBeta.seed() ^ 0x5d60c6eb)), StringDecoder.decodeTwo("", (char)(KeyBeta.seed() ^ 0x5d60c624), (char)(KeyDelta.seed() ^ 0x8ddd97bd)));

                throw new LuaError(202, StringDecoder.decodeThree("", (char)(KeyGamma.seed() ^ 0x1311a333), (char)(KeyBeta.seed() ^ 0x5d60c6ba), (char)(KeyBeta.seed() ^ 0x5d60c6e5)), StringDecoder.decodeTwo("", (char)(KeyAlpha.seed() ^ 0x4ef71d4e), (char)(KeyAlpha.seed() ^ 0x4ef71d97)));
            }

            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char)(KeyGamma.seed() ^ 0x1311a380), (char)(KeyDelta.seed() ^ 0x8ddd97bd)), StringDecoder.decodeTwo("", (char)(KeyGamma.seed() ^ 0x1311a347), (char)(KeyBeta.seed() ^ 0x5d60c6e7)));
            // This runs only after the type check, so toStringArray is only ever given a LuaTable.
            ListBoxLocks.click(LuaBridge.toStringArray(args[0]));
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char)(KeyAlpha.seed() ^ 0x4ef71df2), (char)(KeyGamma.seed() ^ 0x1311a352)), StringDecoder.decodeThree("", (char)(KeyAlpha.seed() ^ 0x4ef71d8a), (char)(KeyBeta.seed() ^ 0x5d60c664), (char)(KeyDelta.seed() ^ 0x8ddd97ba)));
        }

        // This also runs when the name matched no command, so an unknown method still waits the
        // full delay.
        WidgetWaiter.sleepQuietly(LuaBridge.getCallDelay());

        if(updateInteraction)
        {
            KonyMain.updateLastInteractionTime();
        }

        // Nothing assigns this, so the script side always receives null.
        return result;
    }
}
