/*
 * Static placeholders for the native bridge. Two public fields start as null, and fromString hands
 * back its argument unchanged. Every other method, with or without an argument array, returns
 * null.
 */
package app.bridge;

/**
 * The values and argument handlers behind NativeBridgeLibrary: each gives null, except fromString,
 * which gives its string.
 */
public class ResultFactory {

    /**
     * Public and writable by any caller; its starting value is null.
     */
    public static Object defaultResult = null;

    /** The base URL that JsonLookup.fetchDefaultJson loads its document under. */
    public static String defaultEndpoint = null;

    /**
     * The same reference comes back, so a null string stays null and a non-null one is not copied.
     */
    public static Object fromString(String value) {
        return value;
    }

    public static Object resultC() {
        return null;
    }

    public static Object resultD() {
        return null;
    }

    public static Object resultF() {
        return null;
    }

    public static Object resultG() {
        return null;
    }

    public static Object resultE2() {
        return null;
    }

    public static Object resultF2() {
        return null;
    }

    public static Object fetchResult() {
        return null;
    }

    public static Object queryResult() {
        return null;
    }

    /**
     * The args array is never read, so null, an empty array or any contents all give the same null
     * result.
     */
    public static Object argsB2(Object[] args) {
        return null;
    }

    public static Object argsC2(Object[] args) {
        return null;
    }

    public static Object argsD2(Object[] args) {
        return null;
    }

    public static Object argsE2(Object[] args) {
        return null;
    }

    public static Object argsF2(Object[] args) {
        return null;
    }

    public static Object argsG2(Object[] args) {
        return null;
    }

    public static Object argsH2(Object[] args) {
        return null;
    }

    public static Object argsI2(Object[] args) {
        return null;
    }
}
