package app.bridge;

import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns the hash part of a script table into JSON; nested tables become objects, or arrays when they have only an array part. */
public class LuaTableJsonConverter {

	public static JSONObject toJsonObject(Hashtable map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Object entry : map.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			json.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
		}
		return json;
	}

	private static Object toJsonValue(Object value) throws JSONException {
		if (value == null || value == LuaNil.nil) {
			return JSONObject.NULL;
		}
		if (!(value instanceof LuaTable)) {
			return value;
		}
		LuaTable table = (LuaTable) value;
		if (table.map.isEmpty() && !table.list.isEmpty()) {
			JSONArray array = new JSONArray();
			for (Object item : table.list) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		return toJsonObject(table.map);
	}
}
