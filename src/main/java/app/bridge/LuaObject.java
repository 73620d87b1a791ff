package app.bridge;

import com.solvavo.vm.LuaTable;

import java.util.Hashtable;

/**
 * The script object of LuaBridgeLibrary3: it keeps what the script sets (session, properties,
 * attributes, target, values) and gives back its values.
 */
public class LuaObject {

    final Hashtable<String, Object> session = new Hashtable<>();
    final Hashtable<String, String> properties = new Hashtable<>();
    final Hashtable<String, String> attributes = new Hashtable<>();
    Object target;
    private LuaTable table = new LuaTable();

    public LuaObject(Object[] args, long handle) {
    }

    public void openSession(String host, String sessionKey, Boolean debug, String mfpId, String token) {
        session.clear();
        put(session, "host", host);
        put(session, "sessionKey", sessionKey);
        put(session, "debug", debug);
        put(session, "mfpId", mfpId);
        put(session, "token", token);
    }

    private static void put(Hashtable<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setValue(String key, Object value) {
        table.setTable(key, value);
    }

    /** The value set under the key, as text; null when none. */
    public String getValue(String key) {
        Object value = table.map.get(key);
        return value == null ? null : value.toString();
    }

    public LuaTable getTable() {
        return table;
    }

    /** Drops everything the script set. */
    public void release() {
        session.clear();
        properties.clear();
        attributes.clear();
        target = null;
        table = new LuaTable();
    }
}
