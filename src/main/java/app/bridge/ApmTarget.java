package app.bridge;

import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.js.api.KonyJSObject;

/** The script-side peer of a CmsClientBridge; APM events and typed calls reach it on the EventDispatcher thread. */
public class ApmTarget extends KonyJSObject {

	public Object stateValue;

	public Object unitValue;

	private volatile int state = CmsClientBridge.STATE_IDLE;

	public ApmTarget(long handle) {
		jsObject = handle;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** Events are taken while the owner's client is ready and this object is alive. */
	public boolean accepts(String eventId) {
		return eventId != null && state == CmsClientBridge.STATE_READY && getJSObject() != 0;
	}

	// Does nothing with the event.
	public void handleEvent(KonyAPMEvent event) {
	}

	public void handleStop() {
		state = CmsClientBridge.STATE_IDLE;
	}

	/** The owner's script object is gone, so this one is released too. */
	public void onOwnerReleased() {
		state = CmsClientBridge.STATE_IDLE;
		setJSObject(0);
	}

	// Typed calls: EventDispatcher.dispatchCall keeps their values (types 4, 6 and 9); nothing else is done here.
	public void handleType0(Object[] args) {
	}

	public void handleType1(Object[] args) {
	}

	public void handleType2(Object[] args) {
	}

	public void handleType3(Object[] args) {
	}

	public void handleType4(Object[] args) {
	}

	public void handleType6(Object[] args) {
	}

	public void handleType7(Object[] args) {
	}

	public void handleType8(Object[] args) {
	}

	public void handleType9(Object[] args) {
	}

	public void handleType11(Object[] args) {
	}

	public void handleType12(Object[] args) {
	}

	public void handleType16(Object[] args) {
	}
}
