package app.bridge;

import com.solvavo.vm.LuaTable;

/** Turns Java arguments into the one table argument of a script function. */
public class ArgumentConverter {

    public static Object convert(Object[] args) {
        LuaTable table = new LuaTable();
        for (Object arg : args) {
            table.add(arg);
        }
        return table;
    }
}
