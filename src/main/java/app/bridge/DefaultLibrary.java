package app.bridge;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.Library;
import com.solvavo.vm.Function;

/**
 * The script VM's own functions, that the script-facing libraries hand their calls on to: each
 * name runs the function that the VM holds under it, with the script's arguments.
 */
public class DefaultLibrary implements Library {

    public static Library createDefaultLibrary() {
        return new DefaultLibrary();
    }

    public static Library createFallbackLibrary() {
        return new DefaultLibrary();
    }

    /** Runs the VM's function of that name and gives back its result; null when the VM holds none. */
    @Override
    public Object[] execute(String name, Object[] args) {
        Function function = KonyMain.getVM().findFunction(name);
        if (function == null) {
            return null;
        }
        try {
            return function.execute(args);
        } catch (Exception e) {
            throw LuaRuntimeUtil.toLuaError(e);
        }
    }
}
