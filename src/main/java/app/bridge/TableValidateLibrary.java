/*
 * Exposes one script-callable command under its own namespace. When the method name matches,
 * execute logs entry, requires exactly one LuaTable argument, converts it with
 * LuaBridge.toStringArray and passes the result to ListBoxLocks.click, then logs completion. A
 * wrong argument count or type is logged and raised as a LuaError with code 202. Any call that
 * does not throw then sleeps for LuaBridge.getCallDelay, records an interaction through KonyMain
 * and returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class TableValidateLibrary extends JSLibrary
{
    // Decoded when the class loads; not referenced elsewhere in this class.
    private static final String UNUSED_NAME = StringDecoder.decodeThree("", (char)(KeyAlpha.seed() ^ 0x4ef71d0d), (char)(KeyAlpha.seed() ^ 0x4ef71d6a), (char)(KeyDelta.seed() ^ 0x8ddd97bd));
    private static final String UNUSED_TAG = StringDecoder.decodeThree("", (char)(KeyBeta.seed() ^ 0x5d60c696), (char)(KeyBeta.seed() ^ 0x5d60c647), (char)(KeyAlpha.seed() ^ 0x4ef71d93));

    @Override
    public String getNameSpace()
    {
        return StringDecoder.decodeTwo("", (char)(KeyDelta.seed() ^ 0x8ddd97eb), (char)(KeyAlpha.seed() ^ 0x4ef71d90));
    }

    @Override
    public Object[] execute(String methodName, Object[] args)
    {
        Object[] result = null;
        // Interning allows the == comparison below, which matches only if the decoded name is the
        // same interned string.
        String name = methodName.intern();
        // Never reassigned, so every call that does not throw refreshes the last-interaction time.
        boolean updateInteraction = true;

        // Only one command is handled; every call that returns still waits the post-action delay below.
        if(name == StringDecoder.decodeThree("", (char)(KeyGamma.seed() ^ 0x1311a30b), (char)(KeyAlpha.seed() ^ 0x4ef71d9b), (char)(KeyGamma.seed() ^ 0x1311a353)))
        {
            // Logged before validation, so rejected calls also leave an entry record.
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char)(KeyBeta.seed() ^ 0x5d60c601), (char)(KeyAlpha.seed() ^ 0x4ef71d95)), StringDecoder.decodeTwo("", (char)(KeyBeta.seed() ^ 0x5d60c6fe), (char)(KeyAlpha.seed() ^ 0x4ef71d97)));

            // The length test comes first and short-circuits, so an empty array is rejected here
            // instead of failing on args[0]; two or more arguments are rejected as well.
            if(args.length != 1 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable))
            {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char)(KeyAlpha.seed() ^ 0x4ef71df5), (char)(KeyAlpha.seed() ^ 0x4ef71d98)), StringDecoder.decodeTwo("", (char)(KeyBeta.seed() ^ 0x5d60c61f), (char)(KeyBeta.seed() ^ 0x5d60c6ea)));

                throw new LuaError(202, StringDecoder.decodeThree("", (char)(KeyDelta.seed() ^ 0x8ddd97ca), (char)(KeyBeta.seed() ^ 0x5d60c60d), (char)(KeyDelta.seed() ^ 0x8ddd97bb)), StringDecoder.decodeTwo("", (char)(KeyBeta.seed() ^ 0x5d60c6be), (char)(KeyDelta.seed() ^ 0x8ddd97b6)));
            }

            // Reached only with exactly one LuaTable argument.
            ListBoxLocks.click(LuaBridge.toStringArray(args[0]));
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char)(KeyBeta.seed() ^ 0x5d60c6d4), (char)(KeyDelta.seed() ^ 0x8ddd97b9)), StringDecoder.decodeTwo("", (char)(KeyAlpha.seed() ^ 0x4ef71d5d), (char)(KeyBeta.seed() ^ 0x5d60c6e7)));
        }

        // Runs for unmatched method names too, so every call that returns pays the delay.
        WidgetWaiter.sleepQuietly(LuaBridge.getCallDelay());

        if(updateInteraction)
        {
            KonyMain.updateLastInteractionTime();
        }

        // Always null, because nothing assigns result.
        return result;
    }
}
