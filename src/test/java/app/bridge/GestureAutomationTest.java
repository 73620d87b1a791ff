/*
 * Drives the automation libraries against a form built in code. The form is a KonyForm holding a
 * 2000-pixel-tall Kony2DScrollView, a view that records touches and a text view. Each is wrapped
 * as a LuaWidget of the frmMain FormWidget, which is set as the current instance. Calls go through
 * WidgetAutomationTest's helpers with a widget path, and bad calls are checked by their error
 * codes. Scroll animations and posted UI work finish only when the test advances Robolectric's
 * main looper. The remaining tests cover the automation VM callbacks, visibility and enabled
 * changes, and tasks that set orientation, report sizes and render a widget.
 */
package app.bridge;

import static app.bridge.WidgetAutomationTest.assertCallError;
import static app.bridge.WidgetAutomationTest.call;
import static app.bridge.WidgetAutomationTest.library;
import static app.bridge.WidgetAutomationTest.path;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.android.KonyMainTest;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.pulltorefresh.KonyPullPushView;
import com.solvavo.api.ui.Kony2DScrollView;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureAutomationTest {

    KonyMain main;
    FormWidget form;
    Kony2DScrollView scrollView;
    LuaWidget pad;
    LuaWidget label;
    final List<Integer> touches = new ArrayList<>();

    @Before
    public void buildForm() {
        main = Robolectric.buildActivity(KonyMain.class).setup().get();
        LuaBridge.setCallDelay(1);
        KonyForm formView = new KonyForm(main);
        scrollView = new Kony2DScrollView(main);
        // The 2000-high child gives the scroll view room to scroll vertically by the amounts
        // checked below.
        scrollView.addView(new View(main), new FrameLayout.LayoutParams(100, 2000));
        View padView = new View(main);
        // Records each touch's masked action; the lambda returns the add result, true, so the
        // listener consumes the event.
        padView.setOnTouchListener((v, e) -> touches.add(e.getActionMasked()));
        TextView text = new TextView(main);
        text.setText("hello");
        formView.getFormLayout().addView(scrollView);
        formView.getFormLayout().addView(padView);
        formView.getFormLayout().addView(text);
        main.setContentView(formView);
        form = new FormWidget("frm", "form", "frmMain", formView);
        FormWidget.setInstance(form);
        new LuaWidget(form, "scroll", "scroll", scrollView);
        pad = new LuaWidget(form, "pad", "pad", padView);
        label = new TextWidget(form, "text", "label", text);
        // Script functions are defined only after all three widgets are attached to the form.
        WidgetAutomationTest.defineScriptFunctions(form);
    }

    /**
     * A point is a LuaTable list of two numbers, x first and then y.
     */
    static LuaTable point(double x, double y) {
        LuaTable table = new LuaTable();
        table.add(x);
        table.add(y);
        return table;
    }

    static void finishAnimations() {
        // Two seconds of simulated main-looper time let pending scroll animations and posted
        // runnables finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipesScrollsAndReadsWidgetsByPath() throws Exception {
        JSLibrary lib = library(new LuaBridgeLibrary2());
        String read = StringDecoder.decode("", (char) (FourthCharKey.value() ^ 0x5d60c65e), (char) (FourthCharKey.value() ^ 0x5d60c6e7));
        String swipe = StringDecoder.decodeTriple("", (char) (FirstCharKey.value() ^ 0x8ddd971e), (char) (FirstCharKey.value() ^ 0x8ddd970f), (char) (ThirdCharKey.value() ^ 0x4ef71d90));
        String scroll = StringDecoder.decode("", (char) (FirstCharKey.value() ^ 0x8ddd974b), (char) (FirstCharKey.value() ^ 0x8ddd97bf));
        String scrollResult = StringDecoder.decode("", (char) (FirstCharKey.value() ^ 0x8ddd974f), (char) (SecondCharKey.value() ^ 0x1311a356));

        LuaTable middle = new LuaTable();
        middle.add(point(20, 10));
        middle.add(point(40, 10));
        // A swipe from (0,10) through two middle points to (60,10) produces five events, with
        // three MOVEs between DOWN and UP.
        call(lib, swipe, path("frm", "pad"), point(0, 10), middle, point(60, 10));
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), touches);
        // A swipe with no arguments fails with code 202.
        assertCallError(202, lib, swipe);

        // A single number scrolls by that amount; 2.0 leaves the scroll Y at 100 once animations
        // finish.
        call(lib, scroll, path("frm", "scroll"), 2.0);
        finishAnimations();
        assertEquals(100, scrollView.getScrollY());
        LuaTable positions = new LuaTable();
        positions.add(point(0, 50));
        positions.add(point(0, 80));
        // The scroll starts from Y 100 and moves from point (0,0) to point (0,120), adding 120 to
        // give 220.
        call(lib, scroll, path("frm", "scroll"), point(0, 0), positions, point(0, 120));
        finishAnimations();
        assertEquals(220, scrollView.getScrollY());
        // With 1.0 the result is a table whose list holds 0.0 and 120.0, the same Y values as the
        // last scroll's start and end points.
        Object[] result = call(lib, scrollResult, path("frm", "scroll"), 1.0);
        assertEquals(List.of(0.0, 120.0), ((LuaTable) result[0]).list);
        // A scroll with only a path, and a result request given the string "up" instead of a
        // number, both fail with 202.
        assertCallError(202, lib, scroll, path("frm", "scroll"));
        assertCallError(202, lib, scrollResult, path("frm", "scroll"), "up");

        // The read method returns a widget property by name, here "color"; a number in place of
        // the name fails with 202.
        label.setProperty("color", "red");
        assertArrayEquals(new Object[] {"red"}, call(lib, read, path("frm", "text"), "color"));
        assertCallError(202, lib, read, path("frm", "text"), 1.0);
    }

    @Test
    public void scrollsReachThePullViewsDestinationAndAFailedScrollWakesItsCaller() throws Exception {
        JSLibrary lib = library(new LuaBridgeLibrary2());
        String scroll = StringDecoder.decode("", (char) (FirstCharKey.value() ^ 0x8ddd974b), (char) (FirstCharKey.value() ^ 0x8ddd97bf));
        // The pull view wraps a tall scroll view, so scrolling the pull widget must move the inner
        // view.
        KonyPullPushView pullView = new KonyPullPushView(main);
        Kony2DScrollView inner = new Kony2DScrollView(main);
        inner.addView(new View(main), new FrameLayout.LayoutParams(100, 2000));
        pullView.addView(inner);
        ((KonyForm) form.getWidget()).getFormLayout().addView(pullView);
        new LuaWidget(form, "pull", "pull", pullView);
        LuaTable positions = new LuaTable();
        positions.add(point(0, 50));
        call(lib, scroll, path("frm", "pull"), point(0, 0), positions, point(0, 120));
        finishAnimations();
        // The inner view started at 0, so moving from (0,0) to (0,120) leaves it at exactly 120.
        assertEquals(120, inner.getScrollY());

        // A widget with no parent: the scroll fails on the main thread, and the waiting caller is woken.
        LuaWidget orphan = new LuaWidget(null, "orphan", "orphan", new View(main));
        // scrollToWidget blocks its calling thread until the main thread has run the scroll.
        Thread caller = new Thread(() -> ScrollHelper.scrollToWidget(orphan));
        caller.start();
        // Spins until the caller is parked in wait, so the scroll work is queued before the looper
        // is idled.
        while (caller.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        // The main thread's NullPointerException surfaces from idle(), yet the caller must still
        // be woken and finish within two seconds.
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        caller.join(2000);
        assertFalse(caller.isAlive());
    }

    @Test
    public void automationLibraryCallsTheAutomationVM() {
        JSLibrary lib = library(new AutomationLibrary());
        String report = StringDecoder.decode("", (char) (ByteCodeFilterD.getKey() ^ 0x1311a3ac), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bb));
        String reportCode = StringDecoder.decodeTriple("", (char) (ByteCodeFilterD.getKey() ^ 0x1311a3c3), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97c8), (char) (ByteCodeFilterD.getKey() ^ 0x1311a355));
        String setValue = StringDecoder.decode("", (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97ae), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bf));
        String getValue = StringDecoder.decodeTriple("", (char) (ByteCodeFilterB.getKey() ^ 0x4ef71d76), (char) (KeyProviderC.getKey() ^ 0x5d60c653), (char) (ByteCodeFilterC.getKey() ^ 0x8ddd97bd));
        String setActive = StringDecoder.decode("", (char) (ByteCodeFilterD.getKey() ^ 0x1311a3be), (char) (ByteCodeFilterD.getKey() ^ 0x1311a351));
        KonyMainTest.RecordingFunction function = new KonyMainTest.RecordingFunction();
        // The automation library looks callbacks up by name in the automation VM, so the recording
        // function is registered as "onResult".
        KonyApplication.getKonyAutomationVM().defineFunction("onResult", function);
        LuaTable table = new LuaTable();

        // Off unless the app is debuggable and automation is enabled.
        KonyMain.DEBUG = false;
        lib.execute(report, new Object[] {"onResult", table});
        // With DEBUG false the callback never runs, so its args stay null.
        assertNull(function.args);

        KonyMain.DEBUG = true;
        KonyApplication.automationEnabled = true;
        lib.execute(report, new Object[] {"onResult", table});
        // The report call passes the table as the callback's only argument.
        assertArrayEquals(new Object[] {table}, function.args);
        lib.execute(reportCode, new Object[] {"onResult", 3.0, table});
        // The code variant passes the number and the table as two arguments, in that order.
        assertArrayEquals(new Object[] {3.0, table}, function.args);
        // Too few arguments: nothing is called.
        function.args = null;
        lib.execute(reportCode, new Object[] {"onResult", 3.0});
        assertNull(function.args);

        // A value set here is read back by a separate method that takes no arguments.
        lib.execute(setValue, new Object[] {"case-1"});
        assertArrayEquals(new Object[] {"case-1"}, lib.execute(getValue, new Object[0]));
        lib.execute(setActive, new Object[] {true});
        // true sets AutomationState to ACTIVE, and false sets it back to IDLE.
        assertSame(AutomationState.Mode.ACTIVE, AutomationState.getMode());
        lib.execute(setActive, new Object[] {false});
        assertSame(AutomationState.Mode.IDLE, AutomationState.getMode());
        // automationEnabled is static, so it is reset here to keep the setting out of other tests.
        KonyApplication.automationEnabled = false;
    }

    @Test
    public void uiDispatchLibraryActsOnTheControl() {
        JSLibrary lib = library(new UiDispatchLibrary());
        String hide = StringDecoder.decodeTriple("", (char) (0x1311a3fb ^ KeyProviderD.keyBeta()), (char) (0x4ef71d83 ^ KeyProviderB.keyAlpha()), (char) (0x8ddd97bb ^ KeyProviderC.keyDelta()));
        String show = StringDecoder.decodeTriple("", (char) (0x8ddd978d ^ KeyProviderC.keyDelta()), (char) (0x8ddd9718 ^ KeyProviderC.keyDelta()), (char) (0x8ddd97b9 ^ KeyProviderC.keyDelta()));
        String delete = StringDecoder.decode("", (char) (0x4ef71d22 ^ KeyProviderB.keyAlpha()), (char) (0x1311a351 ^ KeyProviderD.keyBeta()));
        String enable = StringDecoder.decode("", (char) (0x4ef71d0b ^ KeyProviderB.keyAlpha()), (char) (0x1311a354 ^ KeyProviderD.keyBeta()));
        String value = StringDecoder.decode("", (char) (0x8ddd9718 ^ KeyProviderC.keyDelta()), (char) (0x4ef71d92 ^ KeyProviderB.keyAlpha()));
        String disable = StringDecoder.decode("", (char) (0x1311a3d3 ^ KeyProviderD.keyBeta()), (char) (0x5d60c6e5 ^ KeyProviderE.keyGamma()));
        String remove = StringDecoder.decodeTriple("", (char) (0x4ef71d76 ^ KeyProviderB.keyAlpha()), (char) (0x8ddd971a ^ KeyProviderC.keyDelta()), (char) (0x4ef71d95 ^ KeyProviderB.keyAlpha()));
        View view = label.getWidget();
        // Visibility and enabled changes are posted to the main thread, so the looper is idled
        // before each check.
        lib.execute(hide, new Object[] {label});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        lib.execute(show, new Object[] {label});
        lib.execute(disable, new Object[] {label});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(view.isEnabled());
        lib.execute(enable, new Object[] {label});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isEnabled());
        // value returns the text view's text, "hello", directly and needs no idle.
        assertArrayEquals(new Object[] {"hello"}, lib.execute(value, new Object[] {label}));
        lib.execute(remove, new Object[] {label});
        shadowOf(Looper.getMainLooper()).idle();
        // Removing detaches the view from its parent and drops the widget from the form's table.
        assertNull(view.getParent());
        assertNull(form.getTable("text"));

        // Bad calls: not a control; a delete without its payload.
        assertNull(lib.execute(value, new Object[] {"text"}));
        lib.execute(disable, new Object[] {"text"});
        lib.execute(remove, new Object[] {"text"});
        shadowOf(Looper.getMainLooper()).idle();
        lib.execute(delete, new Object[] {label});
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown method name fails with LuaError 108.
        assertEquals(108, assertThrows(LuaError.class, () -> lib.execute("none", new Object[0])).getErrorCode());
        // The delete with no arguments does nothing.
        new MediaCacheCleaner().execute(StringDecoder.decode("", (char) (XorKeyProviderD.getKeyB() ^ 0x1311a3d1), (char) (XorKeyProviderD.getKeyB() ^ 0x1311a35f)), null);
    }

    @Test
    public void uiThreadTasksSetOrientationSendSizesAndDrawTheWidget() throws Exception {
        new OrientationSetter(1).run();
        // OrientationSetter(1) requests orientation 0 and OrientationSetter(7) requests 1,
        // Android's landscape and portrait request values.
        assertEquals(0, main.getRequestedOrientation());
        new OrientationSetter(7).run();
        assertEquals(1, main.getRequestedOrientation());

        // Two listeners under keys that are not positions.
        ListenerWidget sized = new ListenerWidget(form, "sized", "box", pad.getWidget());
        SparseArray<ListenerEntry> slot = new SparseArray<>();
        List<KonyMainTest.RecordingFunction> callbacks = new ArrayList<>();
        LuaTable config = new LuaTable();
        for (int key : new int[] {5, 9}) {
            ListenerRegistration registration = new ListenerRegistration();
            KonyMainTest.RecordingFunction callback = new KonyMainTest.RecordingFunction();
            // Each registration keeps its callback and config table under ACTIVE_KEY.
            registration.callbacks.put(ListenerRegistration.ACTIVE_KEY, callback);
            registration.configTables.put(ListenerRegistration.ACTIVE_KEY, config);
            slot.put(key, new ListenerEntry(registration));
            callbacks.add(callback);
        }
        // Group 0 matches the group index later passed to WidgetSizeMessenger.
        sized.getListenerGroups().put(0, slot);
        // The sizes 10.0 and 20.0 are sent, and each callback must receive a table holding 3.0,
        // the config table, 10.0 and 20.0.
        new WidgetSizeMessenger(sized, 0, new Double[] {10.0, 20.0}).run();
        // The callbacks run on the VM, so its queue is drained before they are checked.
        KonyMainTest.idleVM();
        for (KonyMainTest.RecordingFunction callback : callbacks) {
            assertTrue(Arrays.stream(callback.args).anyMatch(arg -> arg instanceof LuaTable
                    && ((LuaTable) arg).map.values().containsAll(List.of(3.0, config, 10.0, 20.0))));
        }

        // A missing slot is error 200, and the waiting poster is released.
        Thread waiter = new Thread(() -> {
            // Waits on the lock LayoutSync hands out, the same lock the size messenger releases.
            synchronized (LayoutSync.getLock()) {
                try {
                    LayoutSync.getLock().wait();
                } catch (InterruptedException ignored) {
                }
            }
        });
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        // Group 3 has no slot, so run throws LuaError 200, and the waiter on the lock must still
        // end within two seconds.
        assertEquals(200, assertThrows(LuaError.class, () -> new WidgetSizeMessenger(sized, 3, new Double[] {1.0, 1.0}).run()).getErrorCode());
        waiter.join(2000);
        assertFalse(waiter.isAlive());

        Object[] results = new Object[1];
        // The invoker fills results[0] with a LuaTable whose first list item is RawBytes of the
        // bytes content type.
        new WidgetScriptInvoker(label, results).run();
        RawBytes bytes = (RawBytes) ((LuaTable) results[0]).list.get(0);
        assertEquals(RawBytes.TYPE_BYTES, bytes.getContentType());
    }
}
