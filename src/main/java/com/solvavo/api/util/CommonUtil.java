package com.solvavo.api.util;

import com.solvavo.android.KonyMain;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Helpers for script values. */
public class CommonUtil {

    /** The script value as type 0 (Boolean), 1 (Double) or 2 (String); null when it is not of that type. */
    public static Object valueAs(Object value, int type) {
        switch (type) {
            case 0:
                return value instanceof Boolean ? value : null;
            case 1:
                return value instanceof Number ? ((Number) value).doubleValue() : null;
            case 2:
                return value instanceof String ? value : null;
            default:
                return null;
        }
    }

    /** The script value as the given type, or else the default as that type. */
    public static Object valueAs(Object value, int type, Object dflt) {
        Object result = valueAs(value, type);
        return result != null ? result : valueAs(dflt, type);
    }

    /** The text of the named file in the app's files directory; null when there is none. */
    public static String readFileText(Object name) {
        File file = new File(KonyMain.getAppContext().getFilesDir(), String.valueOf(name));
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A setting's text as a Boolean; null when there is no text. */
    public static Object parseBoolean(String text) {
        return text == null ? null : Boolean.valueOf(text.trim());
    }

    /** Closes quietly; null is allowed. */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
