package app.bridge;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a table into its JSON text: a table with only an array part becomes a JSON array, any
 * other an object, where array entries are keyed by their 1-based index.
 */
public final class LuaTableConverter {

    public static Object convert(LuaTable table) {
        return toJson(table).toString();
    }

    private static Object toJson(LuaTable table) {
        if (table.map.isEmpty()) {
            List<Object> items = new ArrayList<>();
            for (Object item : table.list) {
                items.add(toJsonValue(item));
            }
            return new JSONArray(items);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < table.list.size(); i++) {
            fields.put(String.valueOf(i + 1), toJsonValue(table.list.get(i)));
        }
        for (Object key : table.map.keySet()) {
            fields.put(String.valueOf(key), toJsonValue(table.map.get(key)));
        }
        return new JSONObject(fields);
    }

    private static Object toJsonValue(Object value) {
        if (value instanceof LuaTable) {
            return toJson((LuaTable) value);
        }
        return value == null || value == LuaNil.nil ? JSONObject.NULL : value;
    }
}
