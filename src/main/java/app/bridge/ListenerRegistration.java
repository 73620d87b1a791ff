package app.bridge;

import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;

/** A listener's configuration tables and script callbacks, by key; ACTIVE_KEY holds the active ones. */
public class ListenerRegistration {

    public static final String ACTIVE_KEY = "active";

    public final Hashtable<Object, LuaTable> configTables = new Hashtable<>();
    public final Hashtable<Object, Function> callbacks = new Hashtable<>();
}
