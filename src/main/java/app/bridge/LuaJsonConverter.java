/*
 * Converts a JSONObject into nested LuaTables recursively. Object keys become table keys, and
 * arrays become tables filled in order with add. Numbers become Doubles, JSON null becomes
 * LuaNil.nil, and other values such as strings and booleans pass through unchanged.
 */
package app.bridge;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns a JSON document into script values: objects and arrays become tables, numbers Doubles. */
public final class LuaJsonConverter {

    /** The level is not used; the caller passes 1. */
    public static Object convert(JSONObject json, int level) {
        LuaTable table = new LuaTable();
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            table.setTable(name, toScript(json.opt(name)));
        }
        return table;
    }

    private static Object toScript(Object value) {
        if (value instanceof JSONObject) {
            return convert((JSONObject) value, 1);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            LuaTable table = new LuaTable();
            for (int i = 0; i < array.length(); i++) {
                table.add(toScript(array.opt(i)));
            }
            return table;
        }
        if (value instanceof Number) {
            // Integers become Doubles too, so a JSON 3 reaches the script as 3.0.
            return ((Number) value).doubleValue();
        }
        // Mapping JSONObject.NULL here lets scripts see nil rather than the sentinel object.
        return value == JSONObject.NULL ? LuaNil.nil : value;
    }
}
