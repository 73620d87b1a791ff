/*
 * Exposes a CMS client to the script VM and builds a script-side peer for it. initClient builds
 * the client from script arguments (an app id, a URL and a service-document table) and records the
 * outcome in the shared state field. createPeer and applyClientParams do nothing unless that state
 * is READY, so initClient must succeed first. setJSObject tells the current peer when the native
 * handle is cleared.
 */
package app.bridge;

import android.util.Log;

import com.kony.cms.client.KonyCMSClient;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.apm.KonyAPM;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.util.Hashtable;

import org.json.JSONObject;

public class CmsClientBridge extends KonyJSObject {

	// Decoded once at class load; not read anywhere else in this class.
	private static final String decodedConstant;

	static {
		if (4 * (4 + 1) % 2 != 0
				&& 4 * (4 + 1) % 2 != 0) {
			;
		}
		char ch0 = (char) (0x1311a38a ^ CharKeyProviderA.charKey());
		char ch1 = (char) (0x5d60c630 ^ ConstantsHolder.charKey());
		char ch2 = (char) (0x8ddd97b8 ^ CharKeyProviderB.charKey());
		;
		if (constantNinetySix() * (constantNinetySix() + one()) % two() == zero()) {
			;
		} else {
			int filler = (-100 + 88) * -62;
		}
		decodedConstant = StringDecoder.decodeWithThreeKeys("", ch0, ch1, ch2);
	}

	/** The script class of the peer that createPeer asks the VM for. */
	public static final String PEER_CLASS = StringDecoder.decodeWithTwoKeys("", (char) (CharSource.charKey() ^ 0x4ef71d33),
			(char) (ConstantsHolder.charKey() ^ 0x5d60c6e3));

	/**
	 * Lifecycle codes kept in state; createPeer copies the current code into each new peer.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_ERROR = 3;

	/**
	 * Starts idle. initClient sets READY on success and ERROR on any exception.
	 */
	private int state = STATE_IDLE;

	public KonyCMSClient client = null;

	public ApmTarget peer = null;

	public CmsClientBridge(Object[] args) {
		super();
	}

	public void initClient(Object[] args) {

		try {

			String appId = null;
			// args[1] and args[2] are converted with type code 2 and cast to String. A null result
			// stays null and is passed on to the client unchanged.
			Object appIdValue = CommonUtil.valueAs(args[1], 2);
			if (appIdValue != null) {
				appId = (String) appIdValue;
			}

			String appUrl = null;
			Object appUrlValue = CommonUtil.valueAs(args[2], 2);
			if (appUrlValue != null) {
				appUrl = (String) appUrlValue;
			}

			client = new KonyCMSClient();
			;
			;
			// args[3] must be a LuaTable whose map becomes the JSON service document. A wrong type
			// or an array shorter than four throws, and the catch below sets ERROR.
			JSONObject serviceDoc = LuaTableJsonConverter.toJsonObject(((LuaTable) args[3]).map);
			;
			client.initWithServiceDoc(KonyMain.getAppContext(), appId, appUrl, serviceDoc);
			// Reached only if initWithServiceDoc returned without throwing.
			state = STATE_READY;

		} catch (Exception e) {

			// client may already hold the new instance here even though the state is ERROR.
			state = STATE_ERROR;

			// Logs at level 2 with the full stack trace. The exception is not rethrown, so callers
			// must check the state.
			KonyApplication.getKonyLoggerInstance().log(2,
					StringDecoder.decodeWithThreeKeys("",
							(char) (CharKeyProviderB.charKey() ^ 0x8ddd9768),
							(char) (CharSource.charKey() ^ 0x4ef71dce),
							(char) (CharKeyProviderB.charKey() ^ 0x8ddd97ba)),
					Log.getStackTraceString(e));

		}

	}

	public static int constantNinetySix() {
		return 96;
	}

	public static int zero() {
		return 0;
	}

	public static int one() {
		return 1;
	}

	public static int two() {
		return 2;
	}

	public KonyCMSClient getClient() {
		if (4 * (4 + 1) % 2 != 0) {
			return client;
		}
		return client;
	}

	public KonyJSObject createPeer(Object[] args) {

		// Returns null until initClient has succeeded.
		if (state != STATE_READY) {
			return null;
		}

		// A peer whose handle reads 0 is treated as released and replaced by a new one.
		if (peer != null && peer.getJSObject() != 0) {
			return peer;
		}

		int constantNinetySix = constantNinetySix();
		if (constantNinetySix * (constantNinetySix + one()) % two() == zero()) {
			;
		} else {
			;
		}

		// The VM builds a PEER_CLASS object with this bridge as its only constructor argument.
		peer = (ApmTarget) KonyJSVM.createJSObject(PEER_CLASS, new Object[] { this });

		if (peer != null) {
			peer.setState(state);
			// The dispatcher start and the APM enable run each time a new peer is created.
			EventDispatcher.startDispatcher();
			KonyAPM.setEnabled(true);
		}

		return peer;

	}

	@Override
	public void setJSObject(long jsObject) {

		super.setJSObject(jsObject);

		// A zero handle means the script side released this object. The peer is notified, but the
		// peer field is not cleared.
		if (jsObject == 0L) {
			ApmTarget localPeer = peer;
			while (((3 + 3 * 3) % 2 + 1 == 1)
					|| ((3 + 3 * 3) % 2 + 1 == 1)) {
				if (null != localPeer) {
					peer.onOwnerReleased();
					if (constantNinetySix() * (constantNinetySix() + one()) % two() == zero()) {

					} else {
						int filler = 1 + 2;
					}
				}
				return;
			}
		}

	}

	public void applyClientParams(Hashtable clientParams) {

		// The params are dropped without notice unless the state is READY and a client exists.
		if (state == STATE_READY) {
			KonyCMSClient local = client;
			while (((3 + 3 * 3) % 2 + 1 == 1)
					|| ((3 + 3 * 3) % 2 + 1 == 1)) {
				if (local != null) {
					client.setClientParams(clientParams);
					if (constantNinetySix() * (constantNinetySix() + one()) % two() == zero()) {

					} else {
						int filler = (-14 + 8) * -20;
					}
				}
				return;
			}
		}

	}

}
