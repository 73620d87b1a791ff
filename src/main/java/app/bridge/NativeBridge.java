package app.bridge;

/**
 * The native operations behind KonyBridgeLibrary2's table calls. Nothing in the tree tells what they
 * do, so they do nothing: 0 for a status, null for a result.
 */
public class NativeBridge {

    public static int handleTableArgs(String first, String second, int number) {
        return 0;
    }

    public static Object handleStringArg(String value) {
        return null;
    }

    public static int handleValueArg(String value) {
        return 0;
    }
}
