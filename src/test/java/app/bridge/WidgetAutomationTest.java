/*
 * Builds a real view tree in a Robolectric KonyMain activity: a form holding a container, which
 * holds a three-item list box and a text view. Each view is wrapped in a LuaWidget so that
 * children are reachable by id from their parent. Two VM functions stand in for the app's scripts:
 * one resolves an id path from the form, and one evaluates by returning its arguments. The tests
 * cover LuaBridge's widget lookup, WidgetWaiter, and the libraries that sleep, wait, select list
 * items and click. Library calls run on a worker thread while the main looper is idled, so work
 * posted to the UI thread can finish.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.KonyListBox;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class WidgetAutomationTest {

    /** The list-box widget type, as ListBoxItemSelector compares it. */
    static final String LIST_BOX = StringDecoder.decodeWithThreeKeys("", (char) (CharKeyProviderB.getKeyB() ^ 0x8ddd97d5), (char) (CharKeyProviderB.getKeyB() ^ 0x8ddd97ed), (char) (CharKeyProviderA.getKeyA() ^ 0x1311a352));

    static KonyMain main;
    static FormWidget form;
    static LuaWidget list;
    /**
     * Static so the click listeners can reach it. picked records the list positions that were
     * clicked, and clicks counts clicks on the text view. buildForm resets both before each test.
     */
    static final List<Integer> picked = new ArrayList<>();
    static int clicks;

    /** Builds a form with a container holding a list box of three items and a text widget. */
    @Before
    public void buildForm() {
        main = Robolectric.buildActivity(KonyMain.class).setup().get();
        LuaBridge.setCallDelay(1);
        KonyForm formView = new KonyForm(main);
        LinearLayout box = new LinearLayout(main);
        KonyListBox listView = new KonyListBox(main);
        List<KonyListBox.ListItem> items = new ArrayList<>();
        for (String key : new String[] {"a", "b", "c"}) {
            items.add(new KonyListBox.ListItem(key));
        }
        listView.setAdapter(new ArrayAdapter<>(main, android.R.layout.simple_list_item_1, items));
        picked.clear();
        clicks = 0;
        // Selections by key therefore show up as positions: key "c" is the item at position 2.
        listView.setOnItemClickListener((parent, view, position, id) -> picked.add(position));
        TextView text = new TextView(main);
        text.setOnClickListener(v -> clicks++);
        box.addView(listView);
        box.addView(text);
        formView.getFormLayout().addView(box);
        main.setContentView(formView);
        form = new FormWidget("frm", "form", "frmMain", formView);
        FormWidget.setInstance(form);
        ContainerWidget container = new ContainerWidget(form, "box", "container", box);
        // The list's type is LIST_BOX, which the selector accepts. The text widget is typed
        // "label", so selecting on it fails with 208.
        list = new LuaWidget(container, "list", LIST_BOX, listView);
        new TextWidget(container, "text", "label", text);
        defineScriptFunctions(form);
    }

    /** The app's script functions: widget lookup by id path from the form, and evaluation (here: the identity). */
    static void defineScriptFunctions(FormWidget form) {
        KonyMain.getVM().defineFunction(LuaBridge.WIDGET_FUNCTION, new Function() {
            @Override
            public Object[] executeJS(long callback, Object[] args, long jsObject) {
                // args[0] is a LuaTable of ids. The first id must be the form's, and each later id
                // is looked up in the previous widget's table. Trace: frm, box, list resolves to
                // form, then container, then list. A missing id, or a child that is not a widget,
                // yields null.
                List<?> ids = ((LuaTable) args[0]).list;
                LuaWidget widget = form.getID().equals(ids.get(0)) ? form : null;
                for (int i = 1; i < ids.size() && widget != null; i++) {
                    Object child = widget.getTable(ids.get(i));
                    widget = child instanceof LuaWidget ? (LuaWidget) child : null;
                }
                return new Object[] {widget};
            }
        });
        KonyMain.getVM().defineFunction(LuaBridge.EVALUATE_FUNCTION, new Function() {
            @Override
            public Object[] executeJS(long callback, Object[] args, long jsObject) {
                // Evaluation is the identity: the argument array comes back as it was passed in.
                return args;
            }
        });
    }

    @After
    public void clearQueue() {
        // The pending queue outlives the test, so the entry added in one test must not end a queue
        // wait in another.
        PendingQueue.pending.clear();
    }

    static LuaTable path(String... ids) {
        LuaTable table = new LuaTable();
        for (String id : ids) {
            table.add(id);
        }
        return table;
    }

    /** Runs the call off the main thread, as the VM thread does, while the main looper runs. */
    static Object[] call(JSLibrary library, String method, Object... args) throws Exception {
        // The call runs on its own thread. Meanwhile the main looper is idled every 5 ms until
        // that thread ends, so a call that posts to the UI thread and waits cannot block forever.
        FutureTask<Object[]> task = new FutureTask<>(() -> library.execute(method, args));
        Thread thread = new Thread(task);
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Rethrows the call's own exception, such as a LuaError, so that assertThrows and
            // assertCallError see its code.
            throw (Exception) e.getCause();
        }
    }

    /** The registered instance. */
    static JSLibrary library(JSLibrary fresh) {
        // The fresh instance only supplies the namespace; the registered instance is the one
        // called.
        return KonyJSVM.getLibrary(fresh.getNameSpace());
    }

    static void assertCallError(int code, JSLibrary library, String method, Object... args) {
        assertEquals(code, assertThrows(LuaError.class, () -> call(library, method, args)).getErrorCode());
    }

    @Test
    public void findsAWidgetByItsIdPath() {
        assertSame(list, LuaBridge.resolveWidget(new String[] {"frm", "box", "list"}));
        // An id that is not among the form's children gives 201.
        assertEquals(201, assertThrows(LuaError.class, () -> LuaBridge.resolveWidget(new String[] {"frm", "none"})).getErrorCode());
    }

    @Test
    public void waitsForAWidgetEndOnInterruptOrTimeout() throws Exception {
        // A hidden widget: resolving its path waits until the thread is interrupted.
        TextView hiddenView = new TextView(main);
        hiddenView.setVisibility(View.GONE);
        ((KonyForm) form.getWidget()).getFormLayout().addView(hiddenView);
        new LuaWidget(form, "hidden", "label", hiddenView);
        // The resolver gets the form object itself, followed by the hidden widget's id.
        Thread resolver = new Thread(() -> LuaBridge.resolveWidget(new Object[] {form, "hidden"}));
        resolver.start();
        resolver.interrupt();
        resolver.join(2000);
        // The interrupt ends the wait within the two-second join.
        assertFalse(resolver.isAlive());

        // A form that never comes: the timed-out wait stops its search.
        assertFalse(WidgetWaiter.waitForWidget(new String[] {"frmNever", "box"}, 300));
        assertFalse(running("findWidget"));
    }

    /** Whether a thread is still in the method, after letting it end for up to two seconds. */
    private static boolean running(String method) throws InterruptedException {
        // Checks every 20 ms, for up to two seconds, whether any thread's stack has a frame with
        // this method name. It returns false as soon as none does, and true if one is still there
        // when time runs out.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            if (Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getMethodName().equals(method)))) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    @Test
    public void tableNumberLibraryWaitsForWidgetsQueueAndApp() throws Exception {
        JSLibrary lib = library(new TableNumberLibrary());
        String sleep = StringDecoder.decodeTriple("", (char) (0x8ddd978c ^ XorKeyProviderC.keyB()), (char) (0x8ddd9795 ^ XorKeyProviderC.keyB()), (char) (0x5d60c6e4 ^ KeyProviderC.keyA()));
        String waitWidgets = StringDecoder.decode("", (char) (0x5d60c658 ^ KeyProviderC.keyA()), (char) (0x5d60c6e2 ^ KeyProviderC.keyA()));
        String waitQueue = StringDecoder.decodeTriple("", (char) (0x1311a341 ^ XorKeyProviderD.keyC()), (char) (0x5d60c6a1 ^ KeyProviderC.keyA()), (char) (0x1311a350 ^ XorKeyProviderD.keyC()));
        String waitLoaded = StringDecoder.decodeTriple("", (char) (0x1311a349 ^ XorKeyProviderD.keyC()), (char) (0x4ef71d25 ^ XorKeyProviderB.keyD()), (char) (0x1311a355 ^ XorKeyProviderD.keyC()));
        String appReady = StringDecoder.decode("", (char) (0x4ef71d3a ^ XorKeyProviderB.keyD()), (char) (0x5d60c6ea ^ KeyProviderC.keyA()));
        String appIdle = StringDecoder.decodeTriple("", (char) (0x1311a378 ^ XorKeyProviderD.keyC()), (char) (0x5d60c66c ^ KeyProviderC.keyA()), (char) (0x8ddd97ba ^ XorKeyProviderC.keyB()));

        long start = System.currentTimeMillis();
        assertArrayEquals(new Object[] {null}, call(lib, sleep, 50.0));
        // A sleep of 50.0 returns [null] only after at least 50 ms. A non-number gives 202.
        assertTrue(System.currentTimeMillis() - start >= 50);
        assertCallError(202, lib, sleep, "x");

        // An existing path answers true with or without a timeout. "frmNever" answers false once
        // 700 ms have passed. A string in place of a path table gives 202.
        assertArrayEquals(new Object[] {true}, call(lib, waitWidgets, path("frm", "box", "list")));
        assertArrayEquals(new Object[] {true}, call(lib, waitWidgets, path("frm"), 2000.0));
        assertArrayEquals(new Object[] {false}, call(lib, waitWidgets, path("frmNever"), 700.0));
        assertCallError(202, lib, waitWidgets, "frm");

        // An empty queue waits out the timeout; an entry ends the waits.
        assertArrayEquals(new Object[] {false}, call(lib, waitQueue, 300.0));
        // After the timed-out wait, no thread may remain in awaitPendingEntry.
        assertFalse(running("awaitPendingEntry"));
        PendingQueue.pending.add("entry");
        assertArrayEquals(new Object[] {true}, call(lib, waitQueue, 300.0));
        // A null argument array is accepted and answers [null].
        assertArrayEquals(new Object[] {null}, call(lib, waitQueue, (Object[]) null));

        // Marking the list as loaded beforehand lets waitLoaded return [null]. A number in place
        // of the path gives 202.
        list.loaded = true;
        assertArrayEquals(new Object[] {null}, call(lib, waitLoaded, path("frm", "box", "list")));
        assertCallError(202, lib, waitLoaded, 1.0);

        assertArrayEquals(new Object[] {true}, call(lib, appReady));
        // appIdle answers false within 300 ms while the activity runs, and true once it is
        // finishing.
        assertArrayEquals(new Object[] {false}, call(lib, appIdle, 300.0));
        main.finish();
        assertArrayEquals(new Object[] {true}, call(lib, appIdle));
    }

    @Test
    public void selectsAListBoxItemByIndexAndByKey() throws Exception {
        JSLibrary keepAlive = library(new KeepAliveLibrary());
        String select = StringDecoder.decodeThreeKeys("", (char) (XorKeyProviderA.getKey() ^ 0x4ef71d8e), (char) (XorKeyProviderB.getKey() ^ 0x1311a36a), (char) (XorKeyProviderD.getKey() ^ 0x5d60c6e7));
        JSLibrary keepAlive2 = library(new KeepAliveLibrary2());
        String select2 = StringDecoder.decode("", (char) (0x8ddd9785 ^ XorKeyProviderC.nextKey()), (char) (0x5d60c6e2 ^ KeyProviderC.nextKey()));

        call(keepAlive, select, path("frm", "box", "list"), 1.0);
        call(keepAlive, select, path("frm", "box", "list"), "c");
        call(keepAlive2, select2, path("frm", "box", "list"), 0.0);
        // Trace: index 1.0 gives position 1, key "c" gives position 2, and index 0.0 through the
        // second library gives position 0.
        assertEquals(List.of(1, 2, 0), picked);

        // A missing item argument, or a string in place of the path table, gives 202.
        assertCallError(202, keepAlive, select, path("frm", "box", "list"));
        assertCallError(202, keepAlive2, select2, "frm", 1.0);
        // A widget that is not a list box.
        assertCallError(208, keepAlive, select, path("frm", "box", "text"), 1.0);
    }

    @Test
    public void tableAndInteractionLibrariesClickTheWidget() throws Exception {
        JSLibrary lookup = library(new TableLookupLibrary());
        String lookupClick = StringDecoder.decodeTwo("", (char) (KeyGamma.seed() ^ 0x1311a38f), (char) (KeyBeta.seed() ^ 0x5d60c6e6));
        JSLibrary validate = library(new TableValidateLibrary());
        String validateClick = StringDecoder.decodeThree("", (char) (KeyGamma.seed() ^ 0x1311a30b), (char) (KeyAlpha.seed() ^ 0x4ef71d9b), (char) (KeyGamma.seed() ^ 0x1311a353));
        JSLibrary interaction = library(new InteractionLibrary());
        String interactionClick = StringDecoder.decodeTriple("", (char) (XorKeyProviderD.keyOne() ^ 0x1311a3ae), (char) (XorKeyProviderB.keyThree() ^ 0x4ef71dca), (char) (XorKeyProviderA.keyTwo() ^ 0x5d60c6e3));

        call(lookup, lookupClick, path("frm", "box", "text"));
        call(validate, validateClick, path("frm", "box", "text"));
        call(interaction, interactionClick, path("frm", "box", "text"));
        // Each of the three libraries clicks the text view once, so the listener counts 3.
        assertEquals(3, clicks);

        // A bare id, a second path argument, or a number in place of the path each give 202.
        assertCallError(202, lookup, lookupClick, "text");
        assertCallError(202, validate, validateClick, path("frm"), path("frm"));
        assertCallError(202, interaction, interactionClick, 2.0);
    }
}
