/*
 * Routes calls that arrive through the JSLibrary execute entry point to static ResultFactory
 * methods, chosen by the method name. Each call first runs a static no-argument method found by
 * reflection and logs the name. It then compares the interned name by reference against decoded
 * strings in a fixed order. The first match produces a result, which is logged and returned in a
 * one-element array, or null comes back when nothing was produced. Every string is built at run
 * time by StringDecoder from characters XORed with key provider values, and any throwable raised
 * along the way is rethrown unchanged.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Kony JS library that dispatches calls by method name to native handlers.
 */
public class NativeBridgeLibrary extends JSLibrary {
    /**
     * These static fields are evaluated once, when the class initializes, so every StringDecoder
     * and key provider call in this block runs at class load, before getNameSpace or execute can
     * be reached. A failure in any of them surfaces as a class initialization error rather than
     * inside execute.
     */
    private static final String textConstant1 = StringDecoder.decodeTriple("", (char)(XorKeyProviderB.key() ^ 0x4ef71d4a), (char)(XorKeyProviderC.key() ^ 0x8ddd97fd), (char)(KeyProviderC.key() ^ 0x5d60c6e1));
    private static final String textConstant2 = StringDecoder.decode("", (char)(XorKeyProviderB.key() ^ 0x4ef71d24), (char)(XorKeyProviderB.key() ^ 0x4ef71d90));
    private static final String textConstant3 = StringDecoder.decode("", (char)(XorKeyProviderC.key() ^ 0x8ddd976a), (char)(XorKeyProviderD.key() ^ 0x1311a351));
    private static final String textConstant4 = StringDecoder.decode("", (char)(KeyProviderC.key() ^ 0x5d60c634), (char)(XorKeyProviderD.key() ^ 0x1311a354));
    private static final String textConstant5 = "";
    private static final String textConstant6 = StringDecoder.decode("", (char)(KeyProviderC.key() ^ 0x5d60c663), (char)(KeyProviderC.key() ^ 0x5d60c6e5));
    private static final String textConstant7 = StringDecoder.decodeTriple("", (char)(XorKeyProviderB.key() ^ 0x4ef71d71), (char)(KeyProviderC.key() ^ 0x5d60c627), (char)(KeyProviderC.key() ^ 0x5d60c6e3));
    private static final String textConstant8 = "";
    private static final String textConstant9 = StringDecoder.decodeTriple("", (char)(KeyProviderC.key() ^ 0x5d60c6bf), (char)(XorKeyProviderB.key() ^ 0x4ef71d37), (char)(XorKeyProviderB.key() ^ 0x4ef71d90));
    private static final String textConstant10 = StringDecoder.decode("", (char)(XorKeyProviderC.key() ^ 0x8ddd972c), (char)(XorKeyProviderB.key() ^ 0x4ef71d95));
    private static final String textConstant11 = StringDecoder.decodeTriple("", (char)(KeyProviderC.key() ^ 0x5d60c6b7), (char)(XorKeyProviderC.key() ^ 0x8ddd97cb), (char)(KeyProviderC.key() ^ 0x5d60c6e4));
    private static final String textConstant12 = StringDecoder.decode("", (char)(XorKeyProviderB.key() ^ 0x4ef71ddb), (char)(XorKeyProviderC.key() ^ 0x8ddd97bd));
    private static final String textConstant13 = StringDecoder.decodeTriple("", (char)(XorKeyProviderD.key() ^ 0x1311a3bf), (char)(XorKeyProviderB.key() ^ 0x4ef71ded), (char)(XorKeyProviderC.key() ^ 0x8ddd97be));
    private static final String textConstant14 = StringDecoder.decode("", (char)(XorKeyProviderC.key() ^ 0x8ddd978d), (char)(XorKeyProviderD.key() ^ 0x1311a354));
    private static final String textConstant15 = StringDecoder.decode("", (char)(XorKeyProviderC.key() ^ 0x8ddd972c), (char)(XorKeyProviderB.key() ^ 0x4ef71d98));
    private static final String textConstant16 = StringDecoder.decode("", (char)(XorKeyProviderD.key() ^ 0x1311a37b), (char)(XorKeyProviderD.key() ^ 0x1311a353));
    private static final String textConstant17 = StringDecoder.decode("", (char)(KeyProviderC.key() ^ 0x5d60c627), (char)(XorKeyProviderB.key() ^ 0x4ef71d98));
    private static final String textConstant18 = StringDecoder.decode("", (char)(XorKeyProviderD.key() ^ 0x1311a39e), (char)(XorKeyProviderB.key() ^ 0x4ef71d97));
    private static final String textConstant19 = StringDecoder.decodeTriple("", (char)(XorKeyProviderB.key() ^ 0x4ef71db6), (char)(XorKeyProviderB.key() ^ 0x4ef71d2b), (char)(XorKeyProviderC.key() ^ 0x8ddd97b8));
    private static final String textConstant20 = StringDecoder.decodeTriple("", (char)(KeyProviderC.key() ^ 0x5d60c6f0), (char)(KeyProviderC.key() ^ 0x5d60c681), (char)(XorKeyProviderD.key() ^ 0x1311a356));
    private static final String textConstant21 = StringDecoder.decodeTriple("", (char)(XorKeyProviderD.key() ^ 0x1311a34f), (char)(XorKeyProviderB.key() ^ 0x4ef71d43), (char)(XorKeyProviderC.key() ^ 0x8ddd97bb));
    @Override
    public String getNameSpace() {
        // The namespace string is decoded again on every call rather than read from a cached
        // field, so each call repeats the key provider and StringDecoder work.
        return StringDecoder.decode("", (char)(XorKeyProviderC.key() ^ 0x8ddd976e), (char)(XorKeyProviderC.key() ^ 0x8ddd97b7));
    }

    /**
     * Returns a fixed value and keeps no state; the result does not depend on any other member.
     */
    public static int fiftyOne() {
        return 51;
    }

    /**
     * Fixed constant with no side effects, like the other small static accessors beside it.
     */
    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    /**
     * Runs a fixed pipeline for each call: the reflective pre-call, a log line, one dispatch
     * branch, a second log line from that branch, and then wrapping of the result. The order
     * matters because the pre-call must finish before any handler runs, and an exception thrown
     * there stops the call before anything is logged.
     */
    @Override
    public Object[] execute(String methodName, Object[] args) {
        // Everything inside is caught as Throwable and passed to sneakyThrow, so checked
        // exceptions leave this method as they were, without being wrapped, even though execute
        // declares none.
        try {
            // A static no-argument method looked up by reflection runs before every call
            Class<?> handlerClass = Class.forName(StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a302), (char) (XorKeyProviderB.key() ^ 0x4ef71d97)));
            // getMethod finds only a public method, possibly inherited, whose parameter list is
            // empty. If no such method exists, NoSuchMethodException reaches the outer catch and
            // is rethrown to the caller.
            Method initMethod = handlerClass.getMethod(StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a3c5), (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)));
            try {
                // The receiver is null because the target is expected to be static. Invoking an
                // instance method this way would throw NullPointerException, which would propagate
                // through the outer catch.
                initMethod.invoke(null, (Object[]) new Object[0]);
            } catch (InvocationTargetException e) {
                // Unwrapping the cause means callers see the exception the invoked method actually
                // threw, not the reflection wrapper around it.
                throw e.getCause();
            }
            // Logged at level 1 on every call before dispatch, with the raw method name appended,
            // so a call whose name matches no branch is still recorded here.
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97a9), (char) (XorKeyProviderD.key() ^ 0x1311a355)),
                    StringDecoder.decode("", (char) (XorKeyProviderB.key() ^ 0x4ef71dcb), (char) (XorKeyProviderC.key() ^ 0x8ddd97bb)) + methodName);
            // Stays null when no branch assigns it, and that turns into a null return instead of
            // an array.
            Object result = null;
            // Every branch below compares with == rather than equals. Interning makes an incoming
            // name share one instance with any equal interned string, which is what a reference
            // match depends on.
            String method = methodName.intern();
            if (method == StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a3f5), (char) (XorKeyProviderC.key() ^ 0x8ddd97bd))) {
                // Both a null array and an empty array yield null. With args = {}, fromString
                // receives null. With args = {42}, the String cast throws ClassCastException,
                // which the outer catch rethrows unchanged.
                Object argsInput = (args != null && args.length > 0) ? args[0] : null;
                result = ResultFactory.fromString((String) argsInput);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("", (char) (KeyProviderC.key() ^ 0x5d60c684), (char) (KeyProviderC.key() ^ 0x5d60c6e7)),
                        StringDecoder.decode("", (char) (KeyProviderC.key() ^ 0x5d60c6b9), (char) (KeyProviderC.key() ^ 0x5d60c6e0)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd977f), (char) (KeyProviderC.key() ^ 0x5d60c6e4))) {
                // Reads a static field rather than calling a method, so every call on this branch
                // hands back the same reference the field holds at that moment.
                result = ResultFactory.defaultResult;
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c649), (char) (XorKeyProviderD.key() ^ 0x1311a3de), (char) (XorKeyProviderB.key() ^ 0x4ef71d90)),
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd97e0), (char) (XorKeyProviderD.key() ^ 0x1311a351), (char) (XorKeyProviderD.key() ^ 0x1311a350)) + methodName);
            } else if (method == StringDecoder.decodeTriple("", (char) (XorKeyProviderD.key() ^ 0x1311a35b), (char) (XorKeyProviderC.key() ^ 0x8ddd97ff), (char) (XorKeyProviderC.key() ^ 0x8ddd97bf))) {
                // No caller arguments reach this handler; args is ignored on this branch and on
                // the other no-argument branches.
                result = ResultFactory.resultF();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderD.key() ^ 0x1311a3a2), (char) (XorKeyProviderB.key() ^ 0x4ef71d1c), (char) (KeyProviderC.key() ^ 0x5d60c6e0)),
                        StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c6b2), (char) (XorKeyProviderB.key() ^ 0x4ef71d19), (char) (KeyProviderC.key() ^ 0x5d60c6e7)) + methodName);
            } else if (method == "") {
                // An empty string is not null, so the caller still receives a one-element array
                // that holds it.
                result = "";
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("", (char) (XorKeyProviderB.key() ^ 0x4ef71d00), (char) (XorKeyProviderC.key() ^ 0x8ddd97bc)),
                        StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a325), (char) (XorKeyProviderC.key() ^ 0x8ddd97b8)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97d2), (char) (KeyProviderC.key() ^ 0x5d60c6ea))) {
                result = ResultFactory.resultG();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("", (char) (KeyProviderC.key() ^ 0x5d60c6b6), (char) (XorKeyProviderD.key() ^ 0x1311a353)),
                        StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c606), (char) (XorKeyProviderD.key() ^ 0x1311a3e1), (char) (XorKeyProviderC.key() ^ 0x8ddd97bf)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97dc), (char) (XorKeyProviderC.key() ^ 0x8ddd97bd))) {
                result = ResultFactory.resultC();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c6e6), (char) (XorKeyProviderB.key() ^ 0x4ef71d8f), (char) (KeyProviderC.key() ^ 0x5d60c6e4)),
                        StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd970e), (char) (XorKeyProviderC.key() ^ 0x8ddd97ba)) + methodName);
            } else if (method == "") {
                result = "";
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderB.key() ^ 0x4ef71d1c), (char) (XorKeyProviderB.key() ^ 0x4ef71d20), (char) (KeyProviderC.key() ^ 0x5d60c6e1)),
                        StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97a6), (char) (XorKeyProviderC.key() ^ 0x8ddd97b7)) + methodName);
            } else if (method == StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd97d1), (char) (XorKeyProviderB.key() ^ 0x4ef71d50), (char) (KeyProviderC.key() ^ 0x5d60c6e1))) {
                // Like the branches around it, this runs the handler first and logs afterwards. A
                // handler that throws therefore leaves no second log line for the call.
                result = ResultFactory.fetchResult();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c628), (char) (XorKeyProviderD.key() ^ 0x1311a3ab), (char) (XorKeyProviderB.key() ^ 0x4ef71d94)),
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderB.key() ^ 0x4ef71db0), (char) (XorKeyProviderC.key() ^ 0x8ddd97a4), (char) (XorKeyProviderB.key() ^ 0x4ef71d94)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd976f), (char) (XorKeyProviderD.key() ^ 0x1311a351))) {
                result = ResultFactory.queryResult();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("", (char) (XorKeyProviderB.key() ^ 0x4ef71de6), (char) (XorKeyProviderD.key() ^ 0x1311a354)),
                        StringDecoder.decode("", (char) (XorKeyProviderB.key() ^ 0x4ef71d71), (char) (XorKeyProviderD.key() ^ 0x1311a350)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderB.key() ^ 0x4ef71d07), (char) (KeyProviderC.key() ^ 0x5d60c6eb))) {
                // The whole args array is passed on as received, including null or zero-length
                // arrays. Checking its length and element types is left to the handler.
                result = ResultFactory.argsB2(args);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd9704), (char) (XorKeyProviderC.key() ^ 0x8ddd9744), (char) (KeyProviderC.key() ^ 0x5d60c6e6)),
                        StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c632), (char) (XorKeyProviderD.key() ^ 0x1311a379), (char) (KeyProviderC.key() ^ 0x5d60c6e0)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (KeyProviderC.key() ^ 0x5d60c69f), (char) (XorKeyProviderC.key() ^ 0x8ddd97bb))) {
                result = ResultFactory.argsC2(args);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd971a), (char) (KeyProviderC.key() ^ 0x5d60c6e1), (char) (KeyProviderC.key() ^ 0x5d60c6e0)),
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderB.key() ^ 0x4ef71dbc), (char) (XorKeyProviderD.key() ^ 0x1311a38e), (char) (XorKeyProviderC.key() ^ 0x8ddd97b9)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a33c), (char) (KeyProviderC.key() ^ 0x5d60c6e5))) {
                result = ResultFactory.argsD2(args);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a31c), (char) (XorKeyProviderB.key() ^ 0x4ef71d90)),
                        StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97dd), (char) (XorKeyProviderB.key() ^ 0x4ef71d96)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a397), (char) (XorKeyProviderB.key() ^ 0x4ef71d99))) {
                result = ResultFactory.argsE2(args);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderD.key() ^ 0x1311a309), (char) (XorKeyProviderB.key() ^ 0x4ef71d73), (char) (XorKeyProviderD.key() ^ 0x1311a354)),
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd97dd), (char) (XorKeyProviderB.key() ^ 0x4ef71d0c), (char) (XorKeyProviderD.key() ^ 0x1311a350)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97ca), (char) (XorKeyProviderD.key() ^ 0x1311a354))) {
                result = ResultFactory.argsF2(args);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("", (char) (XorKeyProviderB.key() ^ 0x4ef71d3d), (char) (KeyProviderC.key() ^ 0x5d60c6e4)),
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd9778), (char) (XorKeyProviderC.key() ^ 0x8ddd979b), (char) (XorKeyProviderB.key() ^ 0x4ef71d92)) + methodName);
            } else if (method == StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c67e), (char) (XorKeyProviderC.key() ^ 0x8ddd978f), (char) (XorKeyProviderB.key() ^ 0x4ef71d97))) {
                // Another argument-free handler; its return value goes straight into result and is
                // wrapped at the end like the others.
                result = ResultFactory.resultD();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderB.key() ^ 0x4ef71d98), (char) (XorKeyProviderC.key() ^ 0x8ddd9765), (char) (XorKeyProviderD.key() ^ 0x1311a354)),
                        StringDecoder.decode("", (char) (KeyProviderC.key() ^ 0x5d60c686), (char) (XorKeyProviderC.key() ^ 0x8ddd97b6)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a3d2), (char) (KeyProviderC.key() ^ 0x5d60c6e4))) {
                result = ResultFactory.resultF2();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd97a7), (char) (KeyProviderC.key() ^ 0x5d60c670), (char) (XorKeyProviderD.key() ^ 0x1311a354)),
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd9738), (char) (KeyProviderC.key() ^ 0x5d60c622), (char) (XorKeyProviderB.key() ^ 0x4ef71d97)) + methodName);
            } else if (method == StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a391), (char) (XorKeyProviderD.key() ^ 0x1311a350))) {
                result = ResultFactory.resultE2();
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderC.key() ^ 0x8ddd974f), (char) (XorKeyProviderC.key() ^ 0x8ddd9721), (char) (XorKeyProviderC.key() ^ 0x8ddd97bf)),
                        StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd97ee), (char) (XorKeyProviderD.key() ^ 0x1311a353)) + methodName);
            } else if (method == StringDecoder.decodeTriple("", (char) (XorKeyProviderD.key() ^ 0x1311a3aa), (char) (XorKeyProviderD.key() ^ 0x1311a3ee), (char) (XorKeyProviderB.key() ^ 0x4ef71d94))) {
                // This is the last plain equality branch. Any name that matched none of the
                // branches above falls through to the inequality test that follows.
                result = ResultFactory.argsG2(args);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderB.key() ^ 0x4ef71de3), (char) (XorKeyProviderB.key() ^ 0x4ef71d49), (char) (XorKeyProviderB.key() ^ 0x4ef71d94)),
                        StringDecoder.decodeTriple("", (char) (XorKeyProviderB.key() ^ 0x4ef71df9), (char) (KeyProviderC.key() ^ 0x5d60c6b8), (char) (XorKeyProviderB.key() ^ 0x4ef71d90)) + methodName);
            } else if (method != StringDecoder.decode("", (char) (XorKeyProviderC.key() ^ 0x8ddd9783), (char) (XorKeyProviderC.key() ^ 0x8ddd97bd))) {
                // Only this inner match assigns result. Any other name leaves it null, so execute
                // returns null for an unrecognised method without raising an error.
                if (method == StringDecoder.decodeTriple("", (char) (XorKeyProviderD.key() ^ 0x1311a3e4), (char) (XorKeyProviderB.key() ^ 0x4ef71da5), (char) (KeyProviderC.key() ^ 0x5d60c6e6))) {
                    result = ResultFactory.argsH2(args);
                    KonyApplication.getKonyLoggerInstance().log(1,
                            StringDecoder.decode("", (char) (KeyProviderC.key() ^ 0x5d60c6bc), (char) (KeyProviderC.key() ^ 0x5d60c6ea)),
                            StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a3c9), (char) (XorKeyProviderB.key() ^ 0x4ef71d94))
                                    + methodName);
                }
            } else {
                // Reached only when the name is the very instance decoded in the inequality test
                // above, so this handler is the last recognised name in the chain.
                result = ResultFactory.argsI2(args);
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecoder.decode("", (char) (XorKeyProviderD.key() ^ 0x1311a34d), (char) (KeyProviderC.key() ^ 0x5d60c6eb)),
                        StringDecoder.decodeTriple("", (char) (KeyProviderC.key() ^ 0x5d60c662), (char) (XorKeyProviderC.key() ^ 0x8ddd97e0), (char) (XorKeyProviderC.key() ^ 0x8ddd97bb)) + methodName);
            }
            // A non-null value such as "x" comes back as {"x"}. A null result comes back as null,
            // not as {null}.
            return result != null ? new Object[]{result} : null;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. Its RuntimeException return type only lets this
            // line be written as a throw statement, so the compiler accepts the path as ending
            // here.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so it does nothing and the original
        // object is thrown as is. At the call site T is inferred as RuntimeException, which is why
        // no checked exception has to be declared.
        throw (T) thrown;
    }
}
