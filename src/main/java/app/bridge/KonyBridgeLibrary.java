/*
 * Exposes a JavaScript-callable library whose namespace and function names are rebuilt at run time
 * by StringDecoder from integer constants XORed with values from several key providers. Each
 * execute call first invokes a static no-argument method on a class found by reflection. It then
 * lazily creates a shared DefaultLibrary delegate and compares the requested name against six
 * decoded names. A matching name is logged at level 1 and forwarded, with the caller's params
 * unchanged, to the delegate under a second decoded name. Any throwable from these steps leaves
 * execute unwrapped through rethrow.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KonyBridgeLibrary extends JSLibrary {

    /**
     * Shared by every instance and public, so other code may assign it; execute creates a
     * DefaultLibrary only while it is still null and reuses that one on later calls.
     */
    public static DefaultLibrary delegate = null;
    /**
     * Built once when the class loads, with the same XOR-and-decode scheme used for every name in
     * this class.
     */
    private static final String DECODED_STRING;

    static {
        // The key is read once here and used for the first character, but the second character
        // calls the provider again, so the two agree only if key() returns the same value each
        // time.
        int key = XorKeyProviderD.key();
        DECODED_STRING = StringDecoder.decode("",
                (char) (0x1311a31b ^ key),
                (char) (0x1311a351 ^ XorKeyProviderD.key()),
                (char) (0x5d60c6e7 ^ KeyProviderC.key()));
    }

    @Override
    public String getNameSpace() {
        // Decodes its three characters on every call instead of caching them, so each namespace
        // lookup repeats the XOR and decode work.
        return StringDecoder.decode("",
                (char) (0x5d60c681 ^ KeyProviderC.key()),
                (char) (0x8ddd97cb ^ XorKeyProviderC.key()),
                (char) (0x5d60c6e5 ^ KeyProviderC.key()));
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantThree() {
        return 3;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    @Override
    public Object[] execute(String name, Object[] params) {
        try {
            // Runs a static initialization method looked up by reflection before dispatching.
            Class<?> loader = Class.forName(StringDecoder.decode("",
                    (char) (0x1311a35a ^ XorKeyProviderD.key()),
                    (char) (0x5d60c6ea ^ KeyProviderC.key())));
            // The lookup uses getMethod, so the target must be public. A missing class or method
            // throws here, before any name is dispatched, and the outer catch passes that
            // exception on.
            Method m_Load = loader.getMethod(StringDecoder.decode("",
                    (char) (0x4ef71d50 ^ XorKeyProviderB.key()),
                    (char) (0x1311a355 ^ XorKeyProviderD.key())));
            try {
                Object[] args = new Object[0];
                // A null receiver is accepted only for a static method, and the empty argument
                // array matches a method with zero parameters.
                m_Load.invoke(null, args);
            } catch (InvocationTargetException opee) {
                // Unwrapping the cause lets the loader's own exception reach the caller instead of
                // the reflection wrapper around it.
                Throwable toThrow = opee.getCause();
                throw toThrow;
            }

            // Stays null when no name matches, so an unknown name returns null instead of failing.
            // A null name throws NullPointerException at the first intern call below.
            Object[] out = null;

            if (delegate == null) {
                delegate = new DefaultLibrary();
            }

            // Interned names are compared by identity.
            if (name.intern() == StringDecoder.decode("",
                    (char) (0x8ddd97e5 ^ XorKeyProviderC.key()),
                    (char) (0x1311a35f ^ XorKeyProviderD.key()))) {
                // A branch is taken only when decode returns the very instance that intern yields
                // for name. An equal but separate String fails the identity test and falls through
                // to the next comparison.
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                        (char) (0x5d60c6c6 ^ KeyProviderC.key()),
                                (char) (0x1311a33d ^ XorKeyProviderD.key()),
                                (char) (0x4ef71d95 ^ XorKeyProviderB.key())),
                        StringDecoder.decode("",
                        (char) (0x5d60c6b3 ^ KeyProviderC.key()),
                                (char) (0x1311a35d ^ XorKeyProviderD.key()),
                                (char) (0x1311a355 ^ XorKeyProviderD.key())));
                // In this branch, the second branch and the sixth branch, the delegate's result
                // becomes the value execute returns.
                out = delegate.execute(StringDecoder.decode("",
                        (char) (0x8ddd97fc ^ XorKeyProviderC.key()),
                        (char) (0x1311a374 ^ XorKeyProviderD.key()),
                        (char) (0x1311a353 ^ XorKeyProviderD.key())), params);
            }else if (name.intern() == StringDecoder.decode("",
                    (char) (0x4ef71dfc ^ XorKeyProviderB.key()),
                    (char) (0x1311a39d ^ XorKeyProviderD.key()),
                    (char) (0x4ef71d97 ^ XorKeyProviderB.key()))) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                        (char) (0x4ef71d12 ^ XorKeyProviderB.key()),
                                (char) (0x8ddd97bb ^ XorKeyProviderC.key())),
                        StringDecoder.decode("",
                        (char) (0x5d60c6c2 ^ KeyProviderC.key()),
                                (char) (0x1311a353 ^ XorKeyProviderD.key())));
                // The params array is forwarded as is, so the delegate sees exactly what the
                // JavaScript caller passed, including null.
                out = delegate.execute(StringDecoder.decode("",
                        (char) (0x8ddd9732 ^ XorKeyProviderC.key()),
                        (char) (0x5d60c6e6 ^ KeyProviderC.key())), params);
            }else if (name.intern() == StringDecoder.decode("",
                    (char) (0x1311a3f7 ^ XorKeyProviderD.key()),
                    (char) (0x1311a374 ^ XorKeyProviderD.key()),
                    (char) (0x5d60c6e5 ^ KeyProviderC.key()))) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                        (char) (0x4ef71d90 ^ XorKeyProviderB.key()),
                                (char) (0x4ef71d33 ^ XorKeyProviderB.key()),
                                (char) (0x1311a354 ^ XorKeyProviderD.key())),
                        StringDecoder.decode("",
                        (char) (0x5d60c6b6 ^ KeyProviderC.key()),
                                (char) (0x4ef71d6f ^ XorKeyProviderB.key()),
                                (char) (0x1311a350 ^ XorKeyProviderD.key())));
                // The delegate's result is not stored in this branch, so execute returns null for
                // this name after the delegate has run.
                delegate.execute(StringDecoder.decode("",
                        (char) (0x8ddd976f ^ XorKeyProviderC.key()),
                        (char) (0x8ddd97b9 ^ XorKeyProviderC.key())), params);
            }else if (name.intern() == StringDecoder.decode("",
                    (char) (0x1311a356 ^ XorKeyProviderD.key()),
                    (char) (0x4ef71d91 ^ XorKeyProviderB.key()))) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                                (char) (0x8ddd976c ^ XorKeyProviderC.key()),
                        (char) (0x5d60c6e1 ^ KeyProviderC.key())),
                        StringDecoder.decode("",
                                (char) (0x8ddd97d1 ^ XorKeyProviderC.key()),
                        (char) (0x5d60c6e6 ^ KeyProviderC.key())));
                // As in the branch above, the delegate runs but out is left null, so the caller
                // receives null.
                delegate.execute(StringDecoder.decode("",
                        (char) (0x4ef71d23 ^ XorKeyProviderB.key()),
                                (char) (0x8ddd97ba ^ XorKeyProviderC.key()),
                        (char) (0x8ddd97b9 ^ XorKeyProviderC.key())), params);
            }else if (name.intern() == StringDecoder.decode("",
                    (char) (0x5d60c6b8 ^ KeyProviderC.key()),
                    (char) (0x1311a38c ^ XorKeyProviderD.key()),
                    (char) (0x1311a357 ^ XorKeyProviderD.key()))) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                        (char) (0x5d60c687 ^ KeyProviderC.key()),
                                (char) (0x5d60c668 ^ KeyProviderC.key()),
                                (char) (0x1311a354 ^ XorKeyProviderD.key())),
                        StringDecoder.decode("",
                        (char) (0x5d60c6a8 ^ KeyProviderC.key()),
                                (char) (0x1311a354 ^ XorKeyProviderD.key())));
                delegate.execute(StringDecoder.decode("",
                        (char) (0x4ef71d82 ^ XorKeyProviderB.key()),
                                (char) (0x8ddd97a2 ^ XorKeyProviderC.key()),
                        (char) (0x5d60c6e1 ^ KeyProviderC.key())), params);
            }else if (name.intern() == StringDecoder.decode("",
                    (char) (0x5d60c611 ^ KeyProviderC.key()),
                    (char) (0x1311a3d9 ^ XorKeyProviderD.key()),
                    (char) (0x8ddd97b9 ^ XorKeyProviderC.key()))) {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("",
                                (char) (0x5d60c6d6 ^ KeyProviderC.key()),
                        (char) (0x4ef71d90 ^ XorKeyProviderB.key())),
                        StringDecoder.decode("",
                                (char) (0x1311a359 ^ XorKeyProviderD.key()),
                        (char) (0x5d60c6e7 ^ KeyProviderC.key())));
                out = delegate.execute(StringDecoder.decode("",
                        (char) (0x8ddd9755 ^ XorKeyProviderC.key()),
                                (char) (0x1311a3d6 ^ XorKeyProviderD.key()),
                                (char) (0x5d60c6e2 ^ KeyProviderC.key())), params);
            }
            return out;
        } catch (Throwable thrown) {
            // Routing every Throwable, checked or not, through rethrow lets execute avoid a throws
            // clause while keeping the original exception object and its stack trace.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type exists only so the caller can write throw rethrow(...) and
        // the compiler treats that path as ending.
        throw (T) thrown;
    }
}
