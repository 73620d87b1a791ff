/*
 * Tests the callback helpers in LuaMainThreadRunner and the conversions in LuaRuntimeUtil. The
 * first test checks where a callback runs: runOnMainThread posts it to the main looper,
 * runLuaCallback runs it inline on a Looper thread and posts it to the VM thread from a plain
 * thread, and in every case the table's list items become the arguments. The second test covers
 * truthiness, the mapping of Java throwables to LuaError codes, and bit-field extraction.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.android.KonyMainTest;
import com.solvavo.android.KonyMainTest.RecordingFunction;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LuaRuntimeHelpersTest {

    @Test
    public void callbacksRunOnTheMainThreadOrInlineWithTheTableItems() throws Exception {
        Robolectric.buildActivity(KonyMain.class).setup();
        LuaTable table = new LuaTable();
        table.add("a");
        table.add(2.0);
        RecordingFunction posted = new RecordingFunction();
        LuaMainThreadRunner.runOnMainThread(posted, table);
        // Nothing has run yet; the call only happens once the main looper is idled.
        assertNull(posted.args);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[] {"a", 2.0}, posted.args);

        RecordingFunction inline = new RecordingFunction();
        // Called from the test's Looper thread, the callback runs before the method returns, with
        // no idling needed.
        LuaMainThreadRunner.runLuaCallback(inline, table);
        assertArrayEquals(new Object[] {"a", 2.0}, inline.args);
        // From a thread without a Looper, the callback is posted to the VM thread.
        RecordingFunction fromPlainThread = new RecordingFunction();
        Thread plain = new Thread(() -> LuaMainThreadRunner.runLuaCallback(fromPlainThread, table));
        plain.start();
        plain.join();
        KonyMainTest.idleVM();
        assertArrayEquals(new Object[] {"a", 2.0}, fromPlainThread.args);
        // A value that is not a table gives no arguments; a failing callback is only logged.
        inline.args = new Object[0];
        LuaMainThreadRunner.runLuaCallback(inline, "x");
        assertNull(inline.args);
        // The callback throws, and the test passes only if runLuaCallback returns normally.
        LuaMainThreadRunner.runLuaCallback(new RecordingFunction() {
            @Override
            public synchronized Object[] executeJS(long callback, Object[] args, long jsObject) {
                throw new IllegalStateException();
            }
        }, null);
    }

    @Test
    public void truthinessErrorCodesAndBits() {
        // Non-zero numbers, non-empty strings, true and functions are truthy; zero, the empty
        // string, false, nil, null and a plain Object are not.
        Object[] truthy = {1.0, "a", true, new RecordingFunction()};
        Object[] falsy = {0.0, "", false, LuaNil.nil, null, new Object()};
        for (Object v : truthy) {
            assertTrue(String.valueOf(v), LuaRuntimeUtil.isTruthy(v));
        }
        for (Object v : falsy) {
            assertFalse(String.valueOf(v), LuaRuntimeUtil.isTruthy(v));
        }

        Throwable[] errors = {new OutOfMemoryError(), new NullPointerException(), new ClassCastException(),
                new IOException(), new ArrayIndexOutOfBoundsException(), new NegativeArraySizeException(),
                new IllegalStateException(), new Exception()};
        // Codes match the errors by index: IllegalStateException and plain Exception both fall
        // back to 100.
        int[] codes = {102, 103, 104, 105, 106, 107, 100, 100};
        for (int i = 0; i < errors.length; i++) {
            assertEquals(codes[i], LuaRuntimeUtil.toLuaError(errors[i]).getErrorCode());
        }
        LuaError own = new LuaError("own", 5);
        // An existing LuaError is returned as it is, keeping its own code 5.
        assertSame(own, LuaRuntimeUtil.toLuaError(own));

        // The upper bit index is exclusive: bits 4 to 7 of 0xD0 give 0xD, and bits 0 to 1 of
        // 0xFFFFFFFB (ending in binary 1011) give 3.
        assertEquals(0xD, LuaRuntimeUtil.extractBits(0xD0, 4, 8));
        assertEquals(0x3, LuaRuntimeUtil.extractBits(0xFFFFFFFB, 0, 2));
    }
}
