/*
 * Bridges Android permission queries, permission requests and settings screens to the Lua script
 * layer. Each public entry point takes the script's argument array and checks positions and types.
 * A wrong argument count throws LuaError 100, and a wrong argument type throws LuaError 101. An
 * unsupported permission value is reported as status 50000 instead of throwing. Synchronous
 * queries return a LuaTable directly, while requests hand a Callback to NativePermissions. Results
 * come back through Callback.deliverResult or deliverTable, then postResult/postTable and
 * sendResult/sendTable, which post a Message carrying the script Function and a LuaTable to
 * KonyMain's Lua handler.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Stateless holder of static entry points; the only per-request state lives in the Callback
 * objects passed to NativePermissions.
 */
public class PermissionBridge
{
    /**
     * Computed once during class initialisation, so a failure in StringDecoder or a key provider
     * here surfaces as a class-initialisation error on the first use of PermissionBridge.
     */
    public static final String ENCODED_KEY_A = StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d28), (char) (XorKeyProviderD.keyD() ^ 0x1311a354));
    public static final String ENCODED_KEY_B = StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a31c), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97bd));
    public static final String ENCODED_KEY_C = StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d34), (char) (XorKeyProviderD.keyD() ^ 0x1311a35e));
    public static final String ENCODED_KEY_D = StringDecoder.decode("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd97ff), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d94));
    private static final String ENCODED_KEY_E = StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a3a6), (char) (XorKeyProviderD.keyD() ^ 0x1311a352));

    /**
     * Synchronous check that returns a one-element array holding a LuaTable. It needs at least one
     * argument: a permission code (Number) or name (String), plus an optional options table.
     */
    public static Object[] queryPermission(final Object[] array) {
        if (array != null && array.length >= 1) {
            // A null, LuaNil.nil or non-number, non-string first argument goes to the else branch
            // below and returns a 50000 table rather than throwing.
            if (array[0] != null && array[0] != LuaNil.nil && (array[0] instanceof Number || array[0] instanceof String)) {
                // The length test short-circuits, so array[1] is read only when present; a second
                // argument that is not a LuaTable, nil included, reaches the LuaError 101 below.
                if (array.length <= 1 || array[1] instanceof LuaTable) {
                    // The outer check admits only Number or String, so one of the two branches
                    // always overwrites this 0.
                    int status = 0;
                    if (array[0] instanceof Number) {
                        // Lua numbers arrive as Number and are truncated, so 1003.7 becomes 1003
                        // before validation.
                        final int intValue = ((Number)array[0]).intValue();
                        // A rejected code returns a table holding only the 50000 entry and logs
                        // it, with no exception.
                        if (!NativePermissions.isValidCode(intValue)) {
                            final LuaTable luaTable = new LuaTable();
                            luaTable.map.put(StringDecoder.decodeTriple("", (char) (KeyProviderC.keyK() ^ 0x5d60c6be), (char) (KeyProviderC.keyK() ^ 0x5d60c68e), (char) (XorKeyProviderD.keyD() ^ 0x1311a354)), 50000);
                            final String decode = StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a33c), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d98));
                            final String decode2 = StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71dec), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d99));
                            KonyApplication.getKonyLoggerInstance().log(1, decode, decode2);
                            return new Object[] { luaTable };
                        }
                        // The options map is passed only when a second argument exists;
                        // applyOptionFlags may replace code 1003 with a flag set before mapCode
                        // sees it.
                        status = NativePermissions.mapCode(applyOptionFlags(intValue, (array.length > 1) ? ((LuaTable)array[1]).map : null));
                    }
                    else if (array[0] instanceof String) {
                        // Names are handed to codeFromString as given; options are not applied to
                        // names.
                        status = NativePermissions.codeFromString((String)array[0]);
                    }
                    final LuaTable luaTable2 = new LuaTable();
                    // The mapped status is boxed as a Double, and a second entry holding true is
                    // added beside it.
                    luaTable2.map.put(StringDecoder.decode("", (char) (KeyProviderC.keyK() ^ 0x5d60c62e), (char) (KeyProviderC.keyK() ^ 0x5d60c6e7)), new Double(status));
                    luaTable2.map.put(StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d73), (char) (XorKeyProviderB.keyB() ^ 0x4ef71dc6), (char) (KeyProviderC.keyK() ^ 0x5d60c6e0)), true);
                    final String decode3 = StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d98), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d90), (char) (XorKeyProviderD.keyD() ^ 0x1311a354));
                    final String decode4 = StringDecoder.decodeTriple("", (char) (KeyProviderC.keyK() ^ 0x5d60c600), (char) (KeyProviderC.keyK() ^ 0x5d60c632), (char) (XorKeyProviderD.keyD() ^ 0x1311a353));
                    KonyApplication.getKonyLoggerInstance().log(1, decode3, decode4);
                    return new Object[] { luaTable2 };
                }
                // Reached only when the first argument is valid but a present second argument is
                // not a table.
                throw new LuaError(101, StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d1a), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d92)), StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyD() ^ 0x1311a3b9), (char) (KeyProviderC.keyK() ^ 0x5d60c67a), (char) (KeyProviderC.keyK() ^ 0x5d60c6e5)));
            }
            else {
                // Invalid first argument: null, LuaNil.nil or any type other than Number and
                // String.
                final LuaTable luaTable3 = new LuaTable();
                luaTable3.map.put(StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a35b), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97be)), 50000);
                final String decode5 = StringDecoder.decode("", (char) (KeyProviderC.keyK() ^ 0x5d60c60e), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97ba));
                final String decode6 = StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a3c5), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d91));
                KonyApplication.getKonyLoggerInstance().log(1, decode5, decode6);
                return new Object[] { luaTable3 };
            }
        }
        // Null or empty argument array.
        throw new LuaError(100, StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d06), (char) (KeyProviderC.keyK() ^ 0x5d60c6e4)), StringDecoder.decodeTriple("", (char) (KeyProviderC.keyK() ^ 0x5d60c6c4), (char) (XorKeyProviderD.keyD() ^ 0x1311a3da), (char) (XorKeyProviderD.keyD() ^ 0x1311a353)));
    }
    
    /**
     * Asynchronous request for several permissions: the first argument is a table of names and the
     * second is the Function that receives results. It returns nothing; outcomes arrive later on
     * the Lua handler.
     */
    public static void requestPermissions(final Object[] array) {
        if (array == null || array.length < 2) {
            throw new LuaError(100, StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd9724), (char) (XorKeyProviderB.keyB() ^ 0x4ef71dd4), (char) (XorKeyProviderD.keyD() ^ 0x1311a357)), StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d73), (char) (XorKeyProviderC.keyC() ^ 0x8ddd971d), (char) (XorKeyProviderD.keyD() ^ 0x1311a352)));
        }
        // The Function is checked before the table so that every later failure can be reported
        // through it rather than thrown.
        if (!(array[1] instanceof Function)) {
            throw new LuaError(101, StringDecoder.decode("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd97c1), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d97)), StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyD() ^ 0x1311a34e), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d23), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d92)));
        }
        final Function function = (Function)array[1];
        // A non-table first argument is reported to the callback as 50000 and logged; no request
        // is made.
        if (!(array[0] instanceof LuaTable)) {
            sendResult(function, 50000);
            final String decodeTriple = StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd97bc), (char) (KeyProviderC.keyK() ^ 0x5d60c6bc), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d94));
            final String decodeTriple2 = StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyD() ^ 0x1311a3e5), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97d5), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97bb));
            KonyApplication.getKonyLoggerInstance().log(1, decodeTriple, decodeTriple2);
            return;
        }
        // Only the values returned by getArrayValues are considered, in order.
        final Object[] arrayValues = ((LuaTable)array[0]).getArrayValues();
        final ArrayList list = new ArrayList<String>();
        for (int i = 0; i < arrayValues.length; ++i) {
            // One bad entry aborts the whole request. For example, {"a", ""} sends a single 50000
            // result and requests nothing, not even "a".
            if (!(arrayValues[i] instanceof String) || TextUtils.isEmpty((String)arrayValues[i])) {
                sendResult(function, 50000);
                final String decodeTriple3 = StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyD() ^ 0x1311a378), (char) (XorKeyProviderD.keyD() ^ 0x1311a3cb), (char) (KeyProviderC.keyK() ^ 0x5d60c6e2));
                final String decode = StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d11), (char) (KeyProviderC.keyK() ^ 0x5d60c6e0));
                KonyApplication.getKonyLoggerInstance().log(1, decodeTriple3, decode);
                return;
            }
            list.add((String)arrayValues[i]);
        }
        // keepAlive and repeating are both forced to true here. requestPermission instead takes
        // keepAlive from its options and leaves repeating false.
        final Callback callback = new Callback();
        callback.setCallback(function);
        callback.setKeepAlive(true);
        callback.setRepeating(true);
        // toArray with a zero-length array allocates a correctly sized String[].
        NativePermissions.requestTable((String[]) list.toArray(new String[0]), callback);
        final String decodeTriple4 = StringDecoder.decodeTriple("", (char) (KeyProviderC.keyK() ^ 0x5d60c60b), (char) (XorKeyProviderD.keyD() ^ 0x1311a3e3), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97ba));
        final String decodeTriple5 = StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyD() ^ 0x1311a3e8), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d68), (char) (XorKeyProviderD.keyD() ^ 0x1311a357));
        KonyApplication.getKonyLoggerInstance().log(1, decodeTriple4, decodeTriple5);
    }
    
    /**
     * Asynchronous single-permission request taking a code or name, a Function, and an optional
     * options table that can set keepAlive and, for code 1003, option flags.
     */
    public static void requestPermission(final Object[] array) {
        if (array != null && array.length >= 2) {
            final int length = array.length;
            // The length test short-circuits so array[2] is read only when present; a missing
            // options table is allowed.
            if (array[1] instanceof Function && (length <= 2 || array[2] instanceof LuaTable)) {
                final Function function = (Function)array[1];
                if (array[0] != null && array[0] != LuaNil.nil && (array[0] instanceof Number || array[0] instanceof String)) {
                    // Null when no options table was given; the same map feeds both the keepAlive
                    // lookup and applyOptionFlags.
                    final Hashtable map = (length > 2) ? ((LuaTable)array[2]).map : null;
                    boolean keepAlive = false;
                    // keepAlive changes only when the key is present; CommonUtil.valueAs falls
                    // back to false.
                    if (map != null && map.containsKey(StringDecoder.decode("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd9766), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d98)))) {
                        keepAlive = (boolean)CommonUtil.valueAs(map.get(StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d8c), (char) (KeyProviderC.keyK() ^ 0x5d60c6e5))), 0, false);
                    }
                    // Built before the code is validated; on the invalid-code path it is discarded
                    // and the 50000 result goes straight through sendResult.
                    final Callback callback = new Callback();
                    callback.setCallback(function);
                    callback.setKeepAlive(keepAlive);
                    if (array[0] instanceof Number) {
                        final int intValue = ((Number)array[0]).intValue();
                        // A code rejected by isValidCode is reported to the Function as 50000 and
                        // logged, and no request is made.
                        if (!NativePermissions.isValidCode(intValue)) {
                            sendResult(function, 50000);
                            final String decode = StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d66), (char) (KeyProviderC.keyK() ^ 0x5d60c6e3));
                            final String decode2 = StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a319), (char) (XorKeyProviderD.keyD() ^ 0x1311a353));
                            KonyApplication.getKonyLoggerInstance().log(1, decode, decode2);
                            return;
                        }
                        // Code 1003 with a non-empty options map is replaced by the flag set from
                        // applyOptionFlags; other codes pass unchanged.
                        NativePermissions.requestCode(applyOptionFlags(intValue, map), callback);
                    }
                    else if (array[0] instanceof String) {
                        // Names are forwarded without validation, and the options map is not
                        // applied to them.
                        NativePermissions.requestName((String)array[0], callback);
                    }
                    // This log records that the request was handed off, not that a result arrived.
                    final String decode3 = StringDecoder.decode("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd97a4), (char) (XorKeyProviderD.keyD() ^ 0x1311a356));
                    final String decode4 = StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a394), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97be));
                    KonyApplication.getKonyLoggerInstance().log(1, decode3, decode4);
                    return;
                }
                // The first argument is null, nil or of another type; the Function is known to be
                // valid, so the error goes to it.
                sendResult(function, 50000);
                final String decode5 = StringDecoder.decode("", (char) (KeyProviderC.keyK() ^ 0x5d60c620), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97ba));
                final String decode6 = StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d80), (char) (KeyProviderC.keyK() ^ 0x5d60c6eb));
                KonyApplication.getKonyLoggerInstance().log(1, decode5, decode6);
                return;
            }
            // The second argument is not a Function, or a present third argument is not a table.
            throw new LuaError(101, StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyD() ^ 0x1311a3df), (char) (XorKeyProviderB.keyB() ^ 0x4ef71de0), (char) (XorKeyProviderD.keyD() ^ 0x1311a350)), StringDecoder.decode("", (char) (KeyProviderC.keyK() ^ 0x5d60c6cf), (char) (XorKeyProviderD.keyD() ^ 0x1311a354)));
        }
        // Null array or fewer than two arguments.
        throw new LuaError(100, StringDecoder.decodeTriple("", (char) (KeyProviderC.keyK() ^ 0x5d60c655), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d23), (char) (KeyProviderC.keyK() ^ 0x5d60c6e0)), StringDecoder.decodeTriple("", (char) (KeyProviderC.keyK() ^ 0x5d60c63d), (char) (XorKeyProviderD.keyD() ^ 0x1311a351), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97bc)));
    }
    
    /**
     * A null Function silently drops the result. Otherwise the status goes into a one-entry table
     * as a Double, and the table is posted with what = 1 and the Function as obj.
     */
    private static void sendResult(final Function function, final int status) {
        if (function == null) {
            return;
        }
        final LuaTable luaTable = new LuaTable(0, 1);
        luaTable.map.put(StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd97b8), (char) (XorKeyProviderC.keyC() ^ 0x8ddd977a), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97b8)), new Double(status));
        // Message.obtain takes a message from Android's shared pool instead of allocating one.
        final Message obtain = Message.obtain();
        obtain.what = 1;
        obtain.obj = function;
        final Bundle data = new Bundle(1);
        // putSerializable requires the LuaTable to be Serializable; the handler is expected to
        // read it back under the same key.
        data.putSerializable(StringDecoder.decodeTriple("", (char) (KeyProviderC.keyK() ^ 0x5d60c6f3), (char) (XorKeyProviderC.keyC() ^ 0x8ddd979a), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d91)), luaTable);
        obtain.setData(data);
        KonyMain.getActContext();
        // Delivery is asynchronous: the script callback runs when the Lua handler processes this
        // message, not during this call.
        KonyMain.getLuaHandler().sendMessage(obtain);
    }
    
    /**
     * Builds one table entry per status, keyed by the name at the same index. For example, names
     * {"a","b"} and statuses {0,1} give a = 0.0 and b = 1.0.
     */
    private static void sendTable(final Function function, final int[] statuses, final String[] names) {
        if (function == null) {
            return;
        }
        // The loop length comes from statuses, so names must be at least as long or indexing
        // throws; a null statuses array throws NullPointerException.
        final int length = statuses.length;
        final LuaTable luaTable = new LuaTable();
        for (int i = 0; i < length; ++i) {
            luaTable.setTable(names[i], new Double(statuses[i]));
        }
        final Message obtain = Message.obtain();
        obtain.what = 1;
        obtain.obj = function;
        final Bundle data = new Bundle(1);
        data.putSerializable(StringDecoder.decode("", (char) (KeyProviderC.keyK() ^ 0x5d60c680), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97be)), luaTable);
        obtain.setData(data);
        KonyMain.getActContext();
        KonyMain.getLuaHandler().sendMessage(obtain);
    }
    
    /**
     * Ignores its arguments; the target URI is a fixed prefix followed by this app's package name.
     */
    public static void openAppDetailsSettings(final Object[] array) {
        final Intent intent = new Intent(StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyD() ^ 0x1311a34c), (char) (XorKeyProviderC.keyC() ^ 0x8ddd9753), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d90)), Uri.parse(StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd9771), (char) (XorKeyProviderD.keyD() ^ 0x1311a35e), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97bd)) + KonyMain.getAppContext().getPackageName()));
        intent.addCategory(StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd9715), (char) (XorKeyProviderC.keyC() ^ 0x8ddd973f), (char) (KeyProviderC.keyK() ^ 0x5d60c6e5)));
        // The activity is started from the application context, not an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity can handle the intent, startActivity throws ActivityNotFoundException,
        // and nothing here catches it.
        KonyMain.getAppContext().startActivity(intent);
        final String decode = StringDecoder.decode("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd9709), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97bb));
        final String decode2 = StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71da9), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97b8));
        KonyApplication.getKonyLoggerInstance().log(1, decode, decode2);
    }
    
    /**
     * Ignores its arguments and wraps the native result in a one-element array for the script.
     */
    public static Object[] checkBackgroundPermission(final Object[] array) {
        return new Object[] { NativePermissions.isBackgroundGranted() };
    }
    
    public static void openBackgroundPermissionSettings() {
        // Does nothing, with no callback or error, when there is no current activity or the device
        // is below API 30.
        if (KonyMain.getActivityContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Intent intent = new Intent(StringDecoder.decode("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d4d), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97b7)), Uri.parse(StringDecoder.decodeTriple("", (char) (XorKeyProviderB.keyB() ^ 0x4ef71d1b), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d72), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d92)) + KonyMain.getAppContext().getPackageName()));
            // This call uses the activity context, so unlike openAppDetailsSettings no new-task
            // flag is set.
            KonyMain.getActivityContext().startActivity(intent);
        }
    }
    
    // Code 1003 with options is turned into a flag set; other codes pass through unchanged.
    private static int applyOptionFlags(final int code, final Hashtable hashtable) {
        // An empty or null map returns 1003 unchanged, but a non-empty map without either key
        // still yields the base flag value 4.
        if (code == 1003 && hashtable != null && !hashtable.isEmpty()) {
            final Object optionValue = CommonUtil.valueAs(hashtable.get(StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a358), (char) (XorKeyProviderC.keyC() ^ 0x8ddd97ba))), 0);
            // A null value counts as false; a non-null value that is not a Boolean makes the
            // unboxing cast throw ClassCastException.
            final boolean b = optionValue != null && (boolean)optionValue;
            final Object extraOptionValue = CommonUtil.valueAs(hashtable.get(StringDecoder.decodeTriple("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd9708), (char) (KeyProviderC.keyK() ^ 0x5d60c602), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d91))), 0);
            final boolean b2 = extraOptionValue != null && (boolean)extraOptionValue;
            int flags = 4;
            if (b) {
                flags |= 0x100;
            }
            // Below API 33 with both options true, the result is 4 | 0x100 | 0x400 = 0x504 (1284);
            // on API 33 and later the second option is ignored, giving 0x104 (260).
            if (b2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                flags |= 0x400;
            }
            return flags;
        }
        return code;
    }
    
    /**
     * On API 30 and later, resolves a class and a no-argument method by name, invokes it on the
     * application context, casts the result to PackageManager and returns its
     * background-permission option label. Below API 30 it returns null rather than an array.
     */
    public static Object[] fetchBackgroundPermissionLabel() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final Context appContext = KonyMain.getAppContext();
                final Method method = Class.forName(StringDecoder.decode("", (char) (XorKeyProviderC.keyC() ^ 0x8ddd97d5), (char) (KeyProviderC.keyK() ^ 0x5d60c6e6))).getMethod(StringDecoder.decode("", (char) (XorKeyProviderD.keyD() ^ 0x1311a334), (char) (XorKeyProviderB.keyB() ^ 0x4ef71d94)), new Class[0]);
                final Object result;
                try {
                    result = method.invoke(appContext, new Object[0]);
                }
                catch (InvocationTargetException ex) {
                    // Unwraps reflection's wrapper so that callers see the exception the invoked
                    // method actually threw.
                    throw ex.getCause();
                }
                return new Object[] { ((PackageManager)result).getBackgroundPermissionOptionLabel() };
            }
            return null;
        }
        catch (Throwable t) {
            // Every Throwable, checked ones included, leaves this method unchanged through
            // rethrow; writing it as throw satisfies the compiler's return-path check.
            throw rethrow(t);
        }
    }
    
    /**
     * Public route that Callback uses to reach the private sendResult.
     */
    public static void postResult(final Function function, final int status) {
        sendResult(function, status);
    }
    
    /**
     * Public route that Callback uses to reach the private sendTable; note the statuses-then-names
     * order.
     */
    public static void postTable(final Function function, final int[] statuses, final String[] names) {
        sendTable(function, statuses, names);
    }
    
    // Throws any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, and the cast is erased, so the
        // original object is thrown. The RuntimeException return type exists only so callers can
        // write throw rethrow(t).
        throw (T) thrown;
    }
    
    /**
     * Base for listeners that handle multi-permission results in Java rather than posting them to
     * a script Function.
     */
    public abstract static class TableCallback extends Callback
    {
        public TableCallback() {
            // Both flags start true, matching the settings requestPermissions applies to its own
            // Callback.
            this.keepAlive = true;
            this.repeating = true;
        }
        
        /**
         * Re-declared abstract so every subclass must replace Callback's posting behaviour with
         * its own handling.
         */
        @Override
        public abstract void deliverTable(final String[] names, final int[] statuses);
    }
    
    /**
     * Listener given to NativePermissions that links native results back to one script Function.
     * The flags are public fields, so they can be set directly or through the setters.
     */
    public static class Callback implements NativePermissions.Listener
    {
        /**
         * When null, results are dropped by sendResult and sendTable without any error.
         */
        public Function callback;
        public boolean keepAlive;
        public boolean repeating;
        
        public Callback() {
            this.keepAlive = false;
            this.callback = null;
            this.repeating = false;
        }
        
        @Override
        public void deliverResult(final int status) {
            // Runs through sendResult, so the script sees the result only after the Lua handler
            // processes the posted message.
            postResult(this.callback, status);
        }
        
        @Override
        public void deliverTable(final String[] names, final int[] statuses) {
            // The listener receives names first, but postTable takes statuses first, so the
            // arguments are swapped here.
            postTable(this.callback, statuses, names);
        }
        
        public void setCallback(final Function callback) {
            this.callback = callback;
        }
        
        public void setKeepAlive(final boolean keepAlive) {
            this.keepAlive = keepAlive;
        }
        
        public void setRepeating(final boolean repeating) {
            this.repeating = repeating;
        }
    }
}
