/*
 * Plain stand-in for the runtime's native bridge, which is not in the tree: the native operations
 * that KonyBridgeLibrary2 hands its table fields to. They do nothing: 0 for a status, null for a
 * result.
 */
package app.bridge;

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
