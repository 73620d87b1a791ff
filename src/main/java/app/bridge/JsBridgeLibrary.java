/*
 * Exposes an event bridge to a JSLibrary host. getMethods reports two method names built once at
 * class load by StringDecoder, and createInstance makes an EventBridge for a host id. execute
 * takes that bridge as its first argument, adds or removes a listener, and returns null in every
 * case.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;

public class JsBridgeLibrary extends JSLibrary {

    private static final String lookupKey = StringDecoder.decodePair("",
            (char) (0x4ef71df9 ^ XorKeyProviderB.key()),
            (char) (0x5d60c6ea ^ XorKeyProviderD.key()));

    private static final String nameSpaceKey = StringDecoder.decodePair("",
            (char) (0x8ddd977f ^ KeyProviderC.key()),
            (char) (0x4ef71d91 ^ XorKeyProviderB.key()));

    /**
     * getMethods returns this same array, not a copy.
     */
    public static final String[] methodNames = new String[]{
            StringDecoder.decodeTriple("",
                    (char) (0x8ddd9762 ^ KeyProviderC.key()),
                    (char) (0x5d60c6c9 ^ XorKeyProviderD.key()),
                    (char) (0x4ef71d92 ^ XorKeyProviderB.key())),
            StringDecoder.decodeTriple("",
                    (char) (0x4ef71dd1 ^ XorKeyProviderB.key()),
                    (char) (0x8ddd970f ^ KeyProviderC.key()),
                    (char) (0x5d60c6e4 ^ XorKeyProviderD.key()))
    };

    @Override
    public String[] getMethods() {
        return methodNames;
    }

    public static int seedValue() { return 75; }

    public static int unitValue() { return 1; }

    public static int twoValue() { return 2; }

    @Override
    public String getNameSpace() {
        return null;
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        Object[] result = null;
        // args[0] must be an EventBridge, or the cast throws ClassCastException.
        EventBridge bridge = (EventBridge) args[0];
        // The method name is interned so it can be compared by identity with the decoded names
        String method = methodName.intern();

        // A name that matches neither decoded name takes neither branch, and execute returns null
        // without touching the bridge.
        if (method == StringDecoder.decodeTriple("",
                (char) (0x4ef71d4c ^ XorKeyProviderB.key()),
                (char) (0x4ef71d90 ^ XorKeyProviderB.key()),
                (char) (0x1311a351 ^ XorKeyProviderC.key()))) {

            // args[1] must be a String naming the event; args[2] is passed on without a type
            // check.
            bridge.addListener((String) args[1], args[2]);

        } else if (method == StringDecoder.decodeTriple("",
                (char) (0x1311a328 ^ XorKeyProviderC.key()),
                (char) (0x4ef71dc0 ^ XorKeyProviderB.key()),
                (char) (0x5d60c6e1 ^ XorKeyProviderD.key()))) {

            // Takes the same argument layout as the add branch: a String event name in args[1] and
            // the listener in args[2].
            bridge.removeListener((String) args[1], args[2]);
        }

        return result;
    }

    @Override
    public Object createInstance(Object[] args, long id) {
        // The host's id is the only value handed to the new bridge.
        return new EventBridge(id);
    }

    public static int zeroValue() { return 0; }
}
