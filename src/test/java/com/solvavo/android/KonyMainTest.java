/*
 * Tests KonyMain startup under Robolectric: the activity and application contexts, a live VM
 * thread, the VM, the crash reporter installed as the default uncaught exception handler, and the
 * exact set of libraries registered. It also checks that createJSObject gives a new object on each
 * call and that the Lua handler calls a function with the arguments carried in its message.
 * RecordingFunction and idleVM are public static so other tests can use them, as WorkerLibraryTest
 * does with RecordingFunction.
 */
package com.solvavo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Message;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ContainerLibrary;
import app.bridge.CrashReporter;
import app.bridge.TableLibrary;
import app.bridge.XmlParser;

@RunWith(RobolectricTestRunner.class)
public class KonyMainTest {

    /** Stands for a function of the app's scripts: records the arguments it is called with. */
    public static class RecordingFunction extends Function {
        public Object[] args;

        @Override
        public synchronized Object[] executeJS(long callback, Object[] args, long jsObject) {
            this.args = args;
            return args;
        }
    }

    private KonyMain main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(KonyMain.class).setup().get();
    }

    /** Lets the VM thread run what was posted to it. */
    public static void idleVM() {
        // Runs the tasks queued on the VM thread handler's looper before returning, so checks
        // after it see their effects.
        shadowOf(KonyMain.getVMThreadHandler().getHandler().getLooper()).idle();
    }

    @Test
    public void startRunsTheVMThreadAndRegistersEveryLibrary() {
        assertSame(main, KonyMain.getActContext());
        assertNotNull(KonyApplication.getAppContext());
        assertTrue(KonyMain.getVMThreadHandler().getThread().isAlive());
        assertNotNull(KonyMain.getVM());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        JSLibrary nodes = KonyJSVM.getLibrary(new TableLibrary().getNameSpace());
        assertTrue(nodes instanceof TableLibrary);
        assertTrue(KonyJSVM.getClasses().get("ContainerLibrary") instanceof ContainerLibrary);
        // Class names from the libraries, the classes and the global libraries are gathered into a
        // sorted set, so order and duplicates do not matter; adding or removing a library must
        // change the expected set.
        Set<String> registered = new TreeSet<>();
        List<JSLibrary> all = new ArrayList<>(KonyJSVM.getLibraries().values());
        all.addAll(KonyJSVM.getClasses().values());
        all.addAll(KonyJSVM.getGlobalLibraries());
        for (JSLibrary library : all) {
            registered.add(library.getClass().getSimpleName());
        }
        assertEquals(new TreeSet<>(Arrays.asList("ApmTargetLibrary", "AutomationLibrary", "CacheLibrary",
                "ContainerLibrary", "CoreLibraryA", "CoreLibraryB", "DelegatingLibrary", "Factory",
                "FileMoveLibrary", "InteractionLibrary", "JsBridgeLibrary", "KeepAliveLibrary",
                "KeepAliveLibrary2", "KonyBridgeLibrary", "KonyBridgeLibrary2", "LuaBridgeLibrary",
                "LuaBridgeLibrary2", "LuaBridgeLibrary3", "LuaBridgeLibrary4", "MediaCacheCleaner",
                "NativeBridgeLibrary", "NativeBridgeLibrary2", "NfcLibrary", "RawBytesLibrary",
                "ScriptLoadLibrary", "StorageLibrary", "TableLibrary", "TableLookupLibrary",
                "TableNumberLibrary", "TableValidateLibrary", "UiDispatchLibrary", "WorkerLibrary")), registered);
    }

    @Test
    public void createJSObjectBuildsThroughTheClassLibrary() {
        Object first = KonyJSVM.createJSObject("ContainerLibrary", new Object[0]);
        Object second = KonyJSVM.createJSObject("ContainerLibrary", new Object[0]);
        assertTrue(first instanceof XmlParser);
        // Each call builds its own parser, with a JS object different from the other one's.
        assertNotEquals(((XmlParser) first).getJSObject(), ((XmlParser) second).getJSObject());
    }

    @Test
    public void luaHandlerCallsTheFunctionWithTheBundleArguments() {
        RecordingFunction function = new RecordingFunction();
        LuaTable table = new LuaTable();
        table.setTable("a", 1.0);
        Message msg = Message.obtain();
        // what is 1, the function rides in obj and its arguments in the bundle's "result" entry,
        // and the call is made only once idleVM runs the handler.
        msg.what = 1;
        msg.obj = function;
        Bundle data = new Bundle();
        data.putSerializable("result", table);
        msg.setData(data);
        KonyMain.getLuaHandler().sendMessage(msg);
        idleVM();
        assertArrayEquals(new Object[] {table}, function.args);
    }
}
