package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A keyed store of script values, kept serialized in the app's private preferences. */
public class ScriptValueBridge {

    /** What went wrong in the last failed call; null when none failed. */
    public String lastError = null;

    private final SharedPreferences store;

    public ScriptValueBridge(Context context) {
        store = context.getSharedPreferences(ScriptValueBridge.class.getName(), Context.MODE_PRIVATE);
    }

    /** Stores the value under the key; false (with lastError) when it can't be serialized. */
    public boolean storeValue(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            return store.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            lastError = e.toString();
            return false;
        }
    }

    /** The value stored under the key; null when there is none or (with lastError) it can't be read. */
    public Object readValue(String key) {
        String text = store.getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            lastError = e.toString();
            return null;
        }
    }

    /** Whether a value is stored under the key. */
    public boolean hasValue(String key) {
        return store.contains(key);
    }
}
