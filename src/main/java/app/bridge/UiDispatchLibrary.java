/*
 * Bridges script calls to widget actions: execute matches an interned method name against a chain
 * of decoded constants. It then hides, shows, enables, disables or removes the LuaWidget passed
 * first, reads its value, or forwards to a MediaCacheCleaner delegate. State changes are handed to
 * KonyMain.runOnMainThread, while the value read runs on the calling thread. The only state kept
 * across calls is the static delegate, made on first use of its branch. Names that match no branch
 * raise a LuaError.
 */
package app.bridge;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaError;

public class UiDispatchLibrary extends JSLibrary
{
    /**
     * Each constant is built once at class initialisation: every char is a literal XORed with a
     * value from a key provider, and the chars are then passed to StringDecoder.
     */
    public static final String encodedStringOne = StringDecoder.decodeTriple("",
        (char)(0x8ddd97e8 ^ KeyProviderC.keyDelta()),
        (char)(0x8ddd971d ^ KeyProviderC.keyDelta()),
        (char)(0x8ddd97be ^ KeyProviderC.keyDelta()));
    private static final String encodedStringTwo = StringDecoder.decodeTriple("",
        (char)(0x4ef71d14 ^ KeyProviderB.keyAlpha()),
        (char)(0x1311a324 ^ KeyProviderD.keyBeta()),
        (char)(0x5d60c6e6 ^ KeyProviderE.keyGamma()));
    private static final String encodedStringThree = StringDecoder.decode("",
        (char)(0x4ef71d2b ^ KeyProviderB.keyAlpha()),
        (char)(0x8ddd97be ^ KeyProviderC.keyDelta()));
    private static final String encodedStringFour = StringDecoder.decode("",
        (char)(0x8ddd97a9 ^ KeyProviderC.keyDelta()),
        (char)(0x4ef71d97 ^ KeyProviderB.keyAlpha()));
    private static final String encodedStringFive = StringDecoder.decode("",
        (char)(0x1311a3cc ^ KeyProviderD.keyBeta()),
        (char)(0x4ef71d94 ^ KeyProviderB.keyAlpha()));
    private static final String encodedStringSix = StringDecoder.decode("",
        (char)(0x4ef71d08 ^ KeyProviderB.keyAlpha()),
        (char)(0x5d60c6e5 ^ KeyProviderE.keyGamma()));
    private static final String encodedStringSeven = StringDecoder.decode("",
        (char)(0x8ddd9723 ^ KeyProviderC.keyDelta()),
        (char)(0x4ef71d95 ^ KeyProviderB.keyAlpha()));
    private static final String encodedStringEight = StringDecoder.decodeTriple("",
        (char)(0x5d60c69b ^ KeyProviderE.keyGamma()),
        (char)(0x4ef71dba ^ KeyProviderB.keyAlpha()),
        (char)(0x1311a354 ^ KeyProviderD.keyBeta()));
    /**
     * Static, so one instance serves every UiDispatchLibrary object; it stays null until the
     * forwarding branch first runs and is then reused.
     */
    private static Library delegate;

    // Method names are interned so they can be compared by reference.
    @Override
    public Object[] execute(String methodName, final Object[] params_in)
    {
        // Each branch compares with ==, so a name matches only when it is the identical String
        // object as the decoded constant, not merely equal text.
        methodName = methodName.intern();
        if (methodName == StringDecoder.decodeTriple("",
            (char)(0x1311a3fb ^ KeyProviderD.keyBeta()),
            (char)(0x4ef71d83 ^ KeyProviderB.keyAlpha()),
            (char)(0x8ddd97bb ^ KeyProviderC.keyDelta())))
        {
            // A null array or a first element that is not a LuaWidget is ignored silently, and the
            // call falls through to return null.
            if (params_in == null || !(params_in[0] instanceof LuaWidget))
            {
                // nothing
            }
            else
            {
                // The widget is captured in an effectively final local before posting, so the
                // Runnable acts on the element present at call time.
                LuaWidget control = (LuaWidget)params_in[0];
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        control.hide();
                    }
                });
            }
        }
        else if (methodName == StringDecoder.decodeTriple("",
            (char)(0x8ddd978d ^ KeyProviderC.keyDelta()),
            (char)(0x8ddd9718 ^ KeyProviderC.keyDelta()),
            (char)(0x8ddd97b9 ^ KeyProviderC.keyDelta())))
        {
            if (params_in == null || !(params_in[0] instanceof LuaWidget))
            {
                // nothing
            }
            else
            {
                LuaWidget control = (LuaWidget)params_in[0];
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        control.show();
                    }
                });
            }
        }
        else if (methodName == StringDecoder.decode("",
            (char)(0x4ef71d22 ^ KeyProviderB.keyAlpha()),
            (char)(0x1311a351 ^ KeyProviderD.keyBeta())))
        {
            // Only the second argument is forwarded: {widget, "a"} becomes {"a"}, while {widget}
            // or {widget, null} leaves null, which is still passed on to the delegate.
            Object[] actualParams = null; // stays null if the arguments are invalid
            if (params_in != null && params_in.length > 1 &&
                params_in[0] instanceof LuaWidget && params_in[1] != null)
            {
                actualParams = new Object[]{params_in[1]};
            }
            // Created on demand, so the delegate exists only once this branch has been used.
            if (delegate == null)
            {
                delegate = new MediaCacheCleaner();
            }
            // The delegate's result is discarded; this branch always ends at the shared return
            // null.
            delegate.execute(methodName, actualParams);
        }
        else if (methodName == StringDecoder.decode("",
            (char)(0x4ef71d0b ^ KeyProviderB.keyAlpha()),
            (char)(0x1311a354 ^ KeyProviderD.keyBeta())))
        {
            if (params_in == null || !(params_in[0] instanceof LuaWidget))
            {
                // nothing
            }
            else
            {
                LuaWidget control = (LuaWidget)params_in[0];
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        control.enable();
                    }
                });
            }
        }
        else if (methodName == StringDecoder.decode("",
            (char)(0x8ddd9718 ^ KeyProviderC.keyDelta()),
            (char)(0x4ef71d92 ^ KeyProviderB.keyAlpha())))
        {
            // Unlike the other widget branches, this one returns null explicitly for invalid input
            // and does its work on the calling thread rather than the main thread.
            if (params_in == null || !(params_in[0] instanceof LuaWidget))
            {
                return null;
            }
            LuaWidget control = (LuaWidget)params_in[0];
            // The value is wrapped in a one-element array, the only result execute passes back to
            // scripts.
            return new Object[]{ control.getValue() };
        }
        else if (methodName == StringDecoder.decode("",
            (char)(0x1311a3d3 ^ KeyProviderD.keyBeta()),
            (char)(0x5d60c6e5 ^ KeyProviderE.keyGamma())))
        {
            // params_in is final so the anonymous Runnable can read it; unlike hide, show and
            // enable, the widget is fetched from the array only when the Runnable runs.
            if (params_in == null || !(params_in[0] instanceof LuaWidget))
            {
                // nothing
            }
            else
            {
                // The control is read and cast on the main thread.
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        ((LuaWidget)params_in[0]).disable();
                    }
                });
            }
        }
        else if (methodName == StringDecoder.decodeTriple("",
            (char)(0x4ef71d76 ^ KeyProviderB.keyAlpha()),
            (char)(0x8ddd971a ^ KeyProviderC.keyDelta()),
            (char)(0x4ef71d95 ^ KeyProviderB.keyAlpha())))
        {
            if (params_in == null || !(params_in[0] instanceof LuaWidget))
            {
                // nothing
            }
            else
            {
                // The control is read and cast on the main thread.
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        ((LuaWidget)params_in[0]).remove();
                    }
                });
            }
        }
        else
        {
            // Any name not matched above ends here, so execute raises an error instead of
            // returning null; the second argument 0x6c is passed as given.
            throw new LuaError(StringDecoder.decodeTriple("",
                (char)(0x1311a328 ^ KeyProviderD.keyBeta()),
                (char)(0x8ddd9738 ^ KeyProviderC.keyDelta()),
                (char)(0x5d60c6e5 ^ KeyProviderE.keyGamma())), 0x6c);
        }
        // Every branch except the value read reaches this line, so the actions give script callers
        // no result.
        return null;
    }

    @Override
    public String getNameSpace() {
        // The namespace string is decoded afresh on each call rather than kept in a field.
        return StringDecoder.decode("",
            (char)(0x4ef71d03 ^ KeyProviderB.keyAlpha()),
            (char)(0x1311a350 ^ KeyProviderD.keyBeta()));
    }
}
