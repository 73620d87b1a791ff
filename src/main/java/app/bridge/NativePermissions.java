package app.bridge;

import android.Manifest;
import android.content.pm.PackageManager;

import com.solvavo.android.KonyMain;

import java.util.HashMap;
import java.util.Map;

/**
 * The runtime permissions behind PermissionBridge. A script code names a set of Android permissions;
 * a status is Android's PERMISSION_GRANTED or PERMISSION_DENIED. Requests go through KonyMain's
 * activity, whose onRequestPermissionsResult hands the answer to the request's listener.
 */
public class NativePermissions {

    /** Receives the answer to a request: one status, or each name's status. */
    public interface Listener {
        void deliverResult(int status);

        void deliverTable(String[] names, int[] statuses);
    }

    private static final Map<Integer, String[]> CODES = Map.of(
            1003, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});

    /** Code 1003 with options comes as this code plus option flags. */
    private static final int OPTIONS_CODE = 4;

    private static final Map<Integer, Object[]> pending = new HashMap<>();
    private static int lastRequest = 0;

    public static boolean isValidCode(int code) {
        return CODES.containsKey(code);
    }

    /** The status of a code's permissions: granted when all are. */
    public static int mapCode(int code) {
        for (String name : permissionsOf(code)) {
            if (codeFromString(name) != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /** The status of the permission with this name. */
    public static int codeFromString(String name) {
        return KonyMain.getAppContext().checkSelfPermission(name);
    }

    public static Object isBackgroundGranted() {
        return codeFromString(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestTable(String[] names, Listener listener) {
        request(names, listener, true);
    }

    public static void requestCode(int code, Listener listener) {
        request(permissionsOf(code), listener, false);
    }

    public static void requestName(String name, Listener listener) {
        request(new String[] {name}, listener, false);
    }

    private static String[] permissionsOf(int code) {
        return CODES.get((code & 0xff) == OPTIONS_CODE ? 1003 : code);
    }

    private static void request(String[] names, Listener listener, boolean table) {
        final int requestCode;
        synchronized (pending) {
            requestCode = ++lastRequest;
            pending.put(requestCode, new Object[] {listener, table});
        }
        KonyMain.runOnMainThread(() -> KonyMain.getActivityContext().requestPermissions(names, requestCode));
    }

    /** The activity's answer to a request: each name's status goes to the request's listener. */
    public static void onResult(int requestCode, String[] names, int[] statuses) {
        Object[] request;
        synchronized (pending) {
            request = pending.remove(requestCode);
        }
        if (request == null) {
            return;
        }
        Listener listener = (Listener) request[0];
        if ((Boolean) request[1]) {
            listener.deliverTable(names, statuses);
            return;
        }
        int status = statuses.length > 0 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        for (int each : statuses) {
            if (each != PackageManager.PERMISSION_GRANTED) {
                status = PackageManager.PERMISSION_DENIED;
            }
        }
        listener.deliverResult(status);
    }
}
