package app.bridge;

import com.solvavo.vm.LuaTable;

import java.util.Vector;

/**
 * The tables that LuaBridgeLibrary4 registers and processes, while checks are enabled. Nothing in
 * the tree tells what processing gives, so process gives the table back.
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
