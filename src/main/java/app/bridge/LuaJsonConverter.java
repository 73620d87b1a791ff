package app.bridge;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns a JSON document into script values: objects and arrays become tables, numbers Doubles. */
public final class LuaJsonConverter {

    /** level is the nesting depth of json, 1 for a document's top object. */
    public static Object convert(JSONObject json, int level) {
        LuaTable table = new LuaTable();
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            table.setTable(name, toScript(json.opt(name), level + 1));
        }
        return table;
    }

    private static Object toScript(Object value, int level) {
        if (value instanceof JSONObject) {
            return convert((JSONObject) value, level);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            LuaTable table = new LuaTable();
            for (int i = 0; i < array.length(); i++) {
                table.add(toScript(array.opt(i), level + 1));
            }
            return table;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? LuaNil.nil : value;
    }
}
