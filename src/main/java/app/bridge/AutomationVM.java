package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

/** The VM of the automation scripts: calls their functions by name and holds the automation state. */
public class AutomationVM extends VirtualMachine {

    /** A value the automation scripts set and read back. */
    public String storedValue;

    /** Calls the automation function with the table. */
    public void callFunction(String name, LuaTable args) {
        call(name, new Object[] {args});
    }

    /** Calls the automation function with the number and the table. */
    public void callFunction(String name, int number, LuaTable args) {
        call(name, new Object[] {(double) number, args});
    }

    /** Turns automation on (ACTIVE) or off (IDLE). */
    public void setActive(Boolean active) {
        AutomationState.setMode(active ? AutomationState.Mode.ACTIVE : AutomationState.Mode.IDLE);
    }

    private void call(String name, Object[] args) {
        Function function = findFunction(name);
        if (function == null) {
            return;
        }
        try {
            function.execute(args);
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, name, Log.getStackTraceString(e));
        }
    }
}
