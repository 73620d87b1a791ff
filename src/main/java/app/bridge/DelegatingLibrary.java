/*
 * Exposes a script-callable library that routes each call by its method name. Two names are
 * forwarded under other names to a shared delegate Library. One name checks and converts a single
 * table argument, and another creates a new script object of OBJECT_CLASS. The delegate sits in a
 * static field that the first constructor call fills, so every instance uses the same one. A name
 * that matches no branch yields null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

public class DelegatingLibrary extends JSLibrary {
    /**
     * Built by StringDecoder from characters derived by XOR with key values, so its text depends
     * on the key sources.
     */
    public static final String libraryName = StringDecoder.decodeThree("", (char) (SecondKeySource.key() ^ 0x5d60c697), (char) (SecondKeySource.key() ^ 0x5d60c6c8), (char) (FourthKeySource.key() ^ 0x4ef71d93));
    /** The script class of the objects that the object-creating function makes. */
    public static final String OBJECT_CLASS = StringDecoder.decodeTwo("", (char) (ThirdKeySource.key() ^ 0x8ddd9798), (char) (ThirdKeySource.key() ^ 0x8ddd97b9));
    /**
     * Shared by all instances; it stays null until the first DelegatingLibrary is constructed.
     */
    private static Library delegate = null;

    public DelegatingLibrary() {

        // Later instances keep the delegate already made instead of replacing it.
        if (delegate != null) return;

        // Connect to the default implementation
        delegate = new DefaultLibrary();
    }

    @Override
    public String getNameSpace() {
        return "";

    }

    /**
     * Accepts exactly one non-null argument and returns a fresh one-element array holding the
     * converted table. Zero arguments, two arguments or a null first argument raise a LuaError
     * with code 900. A non-LuaTable argument fails the cast with a ClassCastException.
     */
    private Object[] wrapTableArgs(Object[] args) {
        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char) (FourthKeySource.key() ^ 0x4ef71d27), (char) (FirstKeySource.key() ^ 0x1311a353)), StringDecoder.decodeTwo("", (char) (FirstKeySource.key() ^ 0x1311a36d), (char) (FourthKeySource.key() ^ 0x4ef71d99)));

        if (args.length != 1 || args[0] == null) {
            // throw a lua error here
            throw new LuaError(StringDecoder.decodeThree("", (char) (FirstKeySource.key() ^ 0x1311a359), (char) (FirstKeySource.key() ^ 0x1311a350), (char) (FourthKeySource.key() ^ 0x4ef71d96)), 900);
        } else {
            Object[] wrappedArgs = new Object[1];
            wrappedArgs[0] = LuaTableConverter.convert((LuaTable) args[0]);

            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c69c), (char) (SecondKeySource.key() ^ 0x5d60c6e4)), StringDecoder.decodeTwo("", (char) (FirstKeySource.key() ^ 0x1311a351), (char) (ThirdKeySource.key() ^ 0x8ddd97bb)));
            return wrappedArgs;
        }
    }

    @Override
    public final Object[] execute(String method, Object[] args) {
        Object[] result = null;
        // The branches compare with ==, so a branch matches only when the decoded name is this
        // very interned instance; an equal but distinct String does not match.
        String interned = method.intern();

        if (interned == StringDecoder.decodeThree("", (char) (SecondKeySource.key() ^ 0x5d60c6ad), (char) (FourthKeySource.key() ^ 0x4ef71da8), (char) (FirstKeySource.key() ^ 0x1311a357))) {
            // Forwarded to the delegate under a different method name, with the arguments passed
            // through unchanged.
            result = delegate.execute(StringDecoder.decodeTwo("", (char) (ThirdKeySource.key() ^ 0x8ddd97ac), (char) (FourthKeySource.key() ^ 0x4ef71d95)), args);
        } else if (interned == StringDecoder.decodeTwo("", (char) (FourthKeySource.key() ^ 0x4ef71d8c), (char) (FirstKeySource.key() ^ 0x1311a356))) {
            result = this.wrapTableArgs(args);
        } else if (interned == StringDecoder.decodeThree("", (char) (FourthKeySource.key() ^ 0x4ef71d46), (char) (SecondKeySource.key() ^ 0x5d60c6ae), (char) (FirstKeySource.key() ^ 0x1311a354))) {
            // One-element result holding a newly created script object, built with no constructor
            // arguments and logged before and after.
            result = new Object[1];
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThree("", (char) (FirstKeySource.key() ^ 0x1311a354), (char) (FourthKeySource.key() ^ 0x4ef71dd7), (char) (SecondKeySource.key() ^ 0x5d60c6e6)), StringDecoder.decodeTwo("", (char) (ThirdKeySource.key() ^ 0x8ddd9701), (char) (ThirdKeySource.key() ^ 0x8ddd97bf)));
            result[0] = KonyJSVM.createJSObject(OBJECT_CLASS, new Object[0]);
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThree("", (char) (FirstKeySource.key() ^ 0x1311a38f), (char) (FirstKeySource.key() ^ 0x1311a351), (char) (FirstKeySource.key() ^ 0x1311a350)), StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c645), (char) (FourthKeySource.key() ^ 0x4ef71d97)));
        } else if (interned == StringDecoder.decodeTwo("", (char) (FirstKeySource.key() ^ 0x1311a3ff), (char) (FourthKeySource.key() ^ 0x4ef71d93))) {
            // Also forwarded to the delegate under another name with unchanged arguments; its
            // result array is returned as is.
            result = delegate.execute(StringDecoder.decodeTwo("", (char) (ThirdKeySource.key() ^ 0x8ddd9795), (char) (ThirdKeySource.key() ^ 0x8ddd97b9)), args);
        }

        // Null when no branch matched.
        return result;
    }
}
