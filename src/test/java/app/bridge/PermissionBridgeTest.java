/*
 * Tests PermissionBridge, which answers script calls that query or request Android permissions by
 * numeric code or by permission name. Each test starts with a KonyMain activity and an application
 * where CAMERA is granted and RECORD_AUDIO is denied. A request goes through the activity: answer
 * idles the main looper, takes the last permission request and feeds the chosen results back as an
 * activity result. received then idles the VM thread and reads what the script callback got.
 * Unknown codes and names give 50000.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.android.KonyMainTest;
import com.solvavo.android.KonyMainTest.RecordingFunction;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionBridgeTest {

    /**
     * Statuses are compared as doubles, because the bridge returns them as Lua numbers.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private KonyMain main;
    private Application app;

    @Before
    public void start() {
        main = Robolectric.buildActivity(KonyMain.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static Object status(Object[] result) {
        LuaTable table = (LuaTable) result[0];
        // Reads a single key, built with StringDecoder, from the first result table.
        return table.map.get(StringDecoder.decode("", (char) (KeyProviderC.keyK() ^ 0x5d60c62e), (char) (KeyProviderC.keyK() ^ 0x5d60c6e7)));
    }

    /** The only value of the table the script callback received. */
    private static Object received(RecordingFunction callback) {
        // The callback is posted to the VM thread, so the VM is idled first; the table is expected
        // to hold one value.
        KonyMainTest.idleVM();
        return ((LuaTable) callback.args[0]).map.values().iterator().next();
    }

    /** The system's answer to the last permission request, through the activity's result path. */
    private ShadowActivity.PermissionsRequest answer(int... results) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The request was started as an activity for result, so the answer is delivered through
        // receiveResult with that activity's intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        return request;
    }

    private static int errorCode(Runnable call) {
        try {
            call.run();
        } catch (LuaError e) {
            return e.getErrorCode();
        }
        // fail throws, so the return after it is never reached.
        fail("no LuaError");
        return 0;
    }

    @Test
    public void queryGivesTheStatusOfACodeOrName() {
        // Code 1003 is denied until both location permissions are granted; a trailing options
        // table is accepted.
        assertEquals((double) DENIED, status(PermissionBridge.queryPermission(new Object[] {1003.0, new LuaTable()})));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals((double) GRANTED, status(PermissionBridge.queryPermission(new Object[] {1003.0})));
        assertEquals((double) GRANTED, status(PermissionBridge.queryPermission(new Object[] {Manifest.permission.CAMERA})));
        assertEquals((double) DENIED, status(PermissionBridge.queryPermission(new Object[] {Manifest.permission.RECORD_AUDIO})));

        // Here the unknown-value marker is the integer 50000; the callback path below delivers it
        // as the double 50000.0.
        assertEquals(50000, ((LuaTable) PermissionBridge.queryPermission(new Object[] {999.0})[0]).map.values().iterator().next());
        assertEquals(50000, ((LuaTable) PermissionBridge.queryPermission(new Object[] {true})[0]).map.values().iterator().next());
        // No arguments raise 100, and an options argument that is not a table raises 101.
        assertEquals(100, errorCode(() -> PermissionBridge.queryPermission(new Object[0])));
        assertEquals(101, errorCode(() -> PermissionBridge.queryPermission(new Object[] {1003.0, "not a table"})));
    }

    @Test
    public void requestOneSendsTheAnswerToTheCallback() {
        RecordingFunction callback = new RecordingFunction();
        PermissionBridge.requestPermission(new Object[] {1003.0, callback});
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                answer(GRANTED, DENIED).requestedPermissions);
        // One of the two location permissions denied makes the callback receive DENIED for code
        // 1003.
        assertEquals((double) DENIED, received(callback));

        PermissionBridge.requestPermission(new Object[] {Manifest.permission.RECORD_AUDIO, callback, new LuaTable()});
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, answer(GRANTED).requestedPermissions);
        assertEquals((double) GRANTED, received(callback));

        PermissionBridge.requestPermission(new Object[] {999.0, callback});
        // An unknown code sends 50000.0 to the callback.
        assertEquals(50000.0, received(callback));
        // A missing callback raises 100, and a callback that is not a function raises 101.
        assertEquals(100, errorCode(() -> PermissionBridge.requestPermission(new Object[] {1003.0})));
        assertEquals(101, errorCode(() -> PermissionBridge.requestPermission(new Object[] {1003.0, "not a function"})));
    }

    @Test
    public void requestSeveralSendsEachNamesStatus() {
        RecordingFunction callback = new RecordingFunction();
        LuaTable names = new LuaTable();
        names.add(Manifest.permission.CAMERA);
        names.add(Manifest.permission.RECORD_AUDIO);
        PermissionBridge.requestPermissions(new Object[] {names, callback});
        answer(DENIED, GRANTED);
        KonyMainTest.idleVM();
        LuaTable statuses = (LuaTable) callback.args[0];
        // The callback gets a table keyed by permission name, with each status in the order
        // answered.
        assertEquals((double) DENIED, statuses.getTable(Manifest.permission.CAMERA));
        assertEquals((double) GRANTED, statuses.getTable(Manifest.permission.RECORD_AUDIO));

        // An empty name in the list makes the whole request report 50000.0.
        names.add("");
        PermissionBridge.requestPermissions(new Object[] {names, callback});
        assertEquals(50000.0, received(callback));
        // A table in the callback position raises 101.
        assertEquals(101, errorCode(() -> PermissionBridge.requestPermissions(new Object[] {names, names})));
    }

    @Test
    public void settingsPagesAreOpenedForTheApp() {
        PermissionBridge.openAppDetailsSettings(new Object[0]);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The app details page is opened from the application with FLAG_ACTIVITY_NEW_TASK, and its
        // data ends with the package name.
        assertTrue(intent.getDataString().endsWith(app.getPackageName()));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PermissionBridge.openBackgroundPermissionSettings();
        // The background permission page is started from the activity itself, not from the
        // application.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith(app.getPackageName()));
    }

    @Test
    public void backgroundPermissionStateIsChecked() {
        // Reports false until ACCESS_BACKGROUND_LOCATION is granted, and true afterwards.
        assertArrayEquals(new Object[] {false}, PermissionBridge.checkBackgroundPermission(new Object[0]));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertArrayEquals(new Object[] {true}, PermissionBridge.checkBackgroundPermission(new Object[0]));
    }
}
