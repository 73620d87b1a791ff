package app.bridge;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

/**
 * The runtime's built-in functions that the script-facing libraries hand their calls on to. Only
 * the script load is known from the tree; any other function name returns null.
 */
public class DefaultLibrary implements Library {

    public static Library createDefaultLibrary() {
        return new DefaultLibrary();
    }

    public static Library createFallbackLibrary() {
        return new DefaultLibrary();
    }

    /** Loads a script: runs the function that the app's scripts define under its name, with the load table. */
    @Override
    public Object[] execute(String name, Object[] args) {
        if (name.intern() != ScriptLoadLibrary.LOAD_FUNCTION) {
            return null;
        }
        Function script = KonyMain.getVM().findFunction(((LuaTable) args[0]).getTable(ScriptLoadLibrary.SCRIPT_NAME_KEY));
        if (script == null) {
            return null;
        }
        try {
            return script.execute(args);
        } catch (Exception e) {
            throw LuaRuntimeUtil.toLuaError(e);
        }
    }
}
