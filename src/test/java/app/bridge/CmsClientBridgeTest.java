/*
 * Checks how CmsClientBridge sets up a KonyCMSClient. initClient takes the bridge, an app id, an
 * app URL and a LuaTable service document, which the client receives as a JSONObject.
 * applyClientParams passes a Hashtable to the client, and createPeer makes one ApmTarget through
 * the VM and turns APM on. A service document that is not a table leaves the bridge unable to take
 * parameters or make a peer.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kony.cms.client.KonyCMSClient;
import com.solvavo.android.KonyMain;
import com.solvavo.apm.KonyAPM;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmsClientBridgeTest {

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
    }

    @Test
    public void initialisesTheClientWithItsServiceDocAndParameters() throws Exception {
        // The hosts list sits under "service", which sits inside the document, so the conversion
        // must handle a list nested within maps.
        LuaTable hosts = new LuaTable();
        hosts.add("a");
        hosts.add("b");
        LuaTable service = new LuaTable();
        service.setTable("hosts", hosts);
        LuaTable doc = new LuaTable();
        doc.setTable("name", "metrics");
        doc.setTable("service", service);

        CmsClientBridge bridge = new CmsClientBridge(new Object[0]);
        // Argument 0 is the receiver itself, the same way a script call passes it.
        bridge.initClient(new Object[] { bridge, "app-1", "https://example.com/app", doc });
        KonyCMSClient client = bridge.getClient();
        assertSame(KonyMain.getAppContext(), client.context);
        assertEquals("app-1", client.appId);
        assertEquals("https://example.com/app", client.appUrl);
        JSONObject json = client.serviceDoc;
        assertEquals("metrics", json.getString("name"));
        // Index 1 of the hosts array is "b", which shows that list order survives the conversion.
        assertEquals("b", json.getJSONObject("service").getJSONArray("hosts").getString(1));

        Hashtable params = new Hashtable();
        params.put("level", 2.0);
        bridge.applyClientParams(params);
        // The client keeps the very Hashtable it was given, checked by identity.
        assertSame(params, client.clientParams);

        // The peer is made through the VM once, and APM is switched on with it.
        KonyAPM.setEnabled(false);
        ApmTarget peer = (ApmTarget) bridge.createPeer(new Object[0]);
        // A non-zero script object handle shows the peer was created through the VM.
        assertNotEquals(0, peer.getJSObject());
        assertTrue(KonyAPM.isEnabled());
        assertTrue(peer.accepts("id"));
        // A second call returns the cached peer instead of making a new one.
        assertSame(peer, bridge.createPeer(new Object[0]));

        // Releasing the bridge's script object releases the peer.
        bridge.setJSObject(0);
        assertEquals(0, peer.getJSObject());
        assertFalse(peer.accepts("id"));
    }

    @Test
    public void aBadServiceDocLeavesTheBridgeUnready() {
        CmsClientBridge bridge = new CmsClientBridge(new Object[0]);
        // A string is passed where the service document table should be.
        bridge.initClient(new Object[] { bridge, "app-1", "https://example.com/app", "not a table" });
        bridge.applyClientParams(new Hashtable());
        // Because initialisation failed, the parameters are not applied and no peer is made.
        assertNull(bridge.getClient().clientParams);
        assertNull(bridge.createPeer(new Object[0]));
    }
}
