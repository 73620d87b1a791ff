package app.bridge;

import com.solvavo.vm.LuaTable;

import java.util.Vector;

/**
 * The tables that LuaBridgeLibrary4 registers and processes, while checks are enabled; process
 * gives the table back as it is.
 */
public class LuaTableUtil {

    public static boolean checksEnabled = true;

    static final Vector<LuaTable> registered = new Vector<>();

    public static void register(LuaTable table) {
        registered.add(table);
    }

    public static Object[] process(LuaTable table) {
        return new Object[] {table};
    }
}
