/*
 * Checks that the VM class registered under EventBridge.CLASS_NAME is a JsBridgeLibrary. Its add
 * and remove methods keep a list of listeners for each event, on an instance from
 * EventBridge.newInstance(). Only function handlers for an accepted event name are stored; a
 * string handler or an unaccepted name is ignored without an error.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvavo.android.KonyMain;
import com.solvavo.android.KonyMainTest.RecordingFunction;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vmintf.KonyJSVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBridgeTest {

    @Test
    public void listenersOfAcceptedEventsAreAddedAndRemoved() {
        Robolectric.buildActivity(KonyMain.class).setup();
        JSLibrary library = KonyJSVM.getClasses().get(EventBridge.CLASS_NAME);
        assertTrue(library instanceof JsBridgeLibrary);
        EventBridge bridge = EventBridge.newInstance();

        // Both method names and the event name are built from constants XORed with key provider
        // values, so the calls resolve only if they match what the library dispatches on.
        String add = StringDecoder.decodeTriple("", (char) (0x4ef71d4c ^ XorKeyProviderB.key()),
                (char) (0x4ef71d90 ^ XorKeyProviderB.key()), (char) (0x1311a351 ^ XorKeyProviderC.key()));
        String remove = StringDecoder.decodeTriple("", (char) (0x1311a328 ^ XorKeyProviderC.key()),
                (char) (0x4ef71dc0 ^ XorKeyProviderB.key()), (char) (0x5d60c6e1 ^ XorKeyProviderD.key()));
        String event = StringDecoder.decodeTriple("", (char) (BetaKeyProvider.key() ^ 0x5d60c6a0),
                (char) (GammaKeyProvider.key() ^ 0x8ddd975a), (char) (DeltaKeyProvider.key() ^ 0x1311a357));
        RecordingFunction listener = new RecordingFunction();
        listener.jscallbackName = "onEvent";

        // Adding returns null and puts the listener first in the event's list.
        assertNull(library.execute(add, new Object[] {bridge, event, listener}));
        assertSame(listener, bridge.getListeners(event).get(0));
        // Handlers that are not functions, and names that are not events, are not added.
        library.execute(add, new Object[] {bridge, event, "handler"});
        // "click" is not an accepted event, so it gets no list at all, not even an empty one.
        library.execute(add, new Object[] {bridge, "click", listener});
        assertEquals(1, bridge.getListeners(event).size());
        assertNull(bridge.getListeners("click"));

        // Removing the only listener leaves an empty list for the event instead of dropping it.
        library.execute(remove, new Object[] {bridge, event, listener});
        assertTrue(bridge.getListeners(event).isEmpty());
    }
}
