/*
 * Checks that ApmEventBridge turns form, URL, sub-event and exception notifications into
 * KonyAPMEvents and delivers them to an ApmTarget on the EventDispatcher thread. It also checks
 * that typed dispatchCall messages store values on a target and read them back. Each test boots
 * KonyMain first, and the dispatcher is started before any event is sent. The global KonyAPM
 * enabled flag decides whether anything is delivered or stored, so the tests set it before each
 * phase.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvavo.android.KonyMain;
import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.vmintf.KonyJSVM;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApmEventsTest {

    /** The peer a script object would have; records each event and the thread it reaches it on. */
    static class RecordingTarget extends ApmTarget {
        final List<KonyAPMEvent> events = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();
        /**
         * The count of four matches the events sent while APM is on; if the two events sent while
         * it is off were delivered, the later size check of four would fail.
         */
        final CountDownLatch received = new CountDownLatch(4);

        RecordingTarget() {
            super(1);
            setState(CmsClientBridge.STATE_READY);
        }

        @Override
        public void handleEvent(KonyAPMEvent event) {
            // The dispatcher thread appends to these lists, so the copy-on-write lists let the
            // test thread read them without a race.
            threads.add(Thread.currentThread());
            events.add(event);
            received.countDown();
        }
    }

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
        // The dispatcher is started only after KonyMain is up, so its thread exists before any
        // bridge call queues an event.
        EventDispatcher.startDispatcher();
    }

    @Test
    public void eventsReachTheTargetOnTheDispatcherThreadOnlyWhileApmIsOn() throws Exception {
        RecordingTarget target = new RecordingTarget();
        ApmEventBridge bridge = new ApmEventBridge(target);

        // Events sent while APM is disabled are dropped before dispatch, which is what the later
        // size of exactly four confirms.
        KonyAPM.setEnabled(false);
        bridge.onFormEvent("app", "whileOff", "frm", null);
        bridge.onUrlEvent("https://example.com/off", null, null);

        KonyAPM.setEnabled(true);
        // A form event type with no mapped id is passed on under its own name.
        bridge.onFormEvent("app", "shown", "frm", null);
        bridge.onUrlEvent("https://example.com/page", null, null);
        bridge.onSubEvent("https://example.com/sub", null, new JSONObject().put("k", 1));
        bridge.onException(new IllegalStateException("boom"));
        // Waits at most five seconds for the dispatcher thread, because the assertions below read
        // lists that thread fills.
        assertTrue(target.received.await(5, TimeUnit.SECONDS));

        assertEquals(4, target.events.size());
        // Every event must be handled on an EventDispatcher thread, never on the test thread that
        // called the bridge.
        for (Thread thread : target.threads) {
            assertTrue(thread instanceof EventDispatcher);
        }
        // Traced from onFormEvent("app", "shown", "frm", null): the event type is the name
        // "shown", widgetId is the first argument "app", and subEventType is the form argument
        // "frm".
        KonyAPMEvent form = target.events.get(0);
        assertEquals("shown", form.eventType);
        assertEquals("app", form.widgetId);
        assertEquals("frm", form.subEventType);
        assertSame(target, form.target);
        assertEquals("https://example.com/page", target.events.get(1).subEventType);
        assertEquals("https://example.com/sub", target.events.get(2).subEventType);
        // For a sub-event the metadata is the JSON object's string form, here {"k":1}.
        assertEquals("{\"k\":1}", target.events.get(2).metaData);
        assertEquals("boom", target.events.get(3).subEventType);
        // For an exception the message "boom" becomes the sub-event type, and the metadata holds
        // text that contains it.
        assertTrue(target.events.get(3).metaData.contains("boom"));
    }

    @Test
    public void typedCallsStoreAndReadTargetValues() {
        // The target is made by the VM under the bridge's peer class name, with one null
        // constructor argument.
        ApmTarget target = (ApmTarget) KonyJSVM.createJSObject(CmsClientBridge.PEER_CLASS, new Object[] { null });
        KonyAPM.setEnabled(true);

        // Type 4 with a value stores it and returns null, and type 5 reads it back; types 9 and 10
        // do the same with the number 3.0.
        assertNull(EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_4, new Object[] { target, "state" }));
        assertEquals("state", EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_5, new Object[] { target }));
        EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_9, new Object[] { target, 3.0 });
        assertEquals(3.0, EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_10, new Object[] { target }));

        // A one-element type 4 keeps the value; a one-element type 6 clears it.
        EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_4, new Object[] { target });
        assertEquals("state", EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_5, new Object[] { target }));
        EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_6, new Object[] { target });
        assertNull(EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_5, new Object[] { target }));

        // With APM off nothing is stored or read.
        KonyAPM.setEnabled(false);
        // With APM disabled the store is skipped, so stateValue keeps the null that type 6 left
        // earlier, and type 10 returns null.
        EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_4, new Object[] { target, "off" });
        assertNull(EventDispatcher.dispatchCall(EventDispatcher.MSG_TYPE_10, new Object[] { target }));
        assertNull(target.stateValue);
    }
}
