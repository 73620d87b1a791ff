package app.bridge;

/** Reads the widgets at id paths. */
public class ModuleLoader {

    /** The property (or child) of the widget at the path with this name. */
    public static Object[] getWidgetProperty(String[] path, String name) {
        return new Object[] {LuaBridge.resolveWidget(path).getTable(name)};
    }
}
