/*
 * Keeps, for a script-side object, a table from event names to lists of script callback functions.
 * Handlers arrive through addListener directly or through setTable, which forwards each recognized
 * property assignment to addListener under a matching event name. addListener accepts only
 * Function values and a fixed set of event names. All names are built at runtime by StringDecoder
 * from key provider values and compared by reference after interning. Each instance holds a
 * persistent VM handle from its constructor until releaseHandle disposes of it.
 */
package app.bridge;

import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vmintf.KonyJSVM;

import java.util.ArrayList;
import java.util.Hashtable;

public class EventBridge extends KonyJSObject {
	private static final String namePrefix = StringDecoder.decodePair(
			"", (char) (AlphaKeyProvider.key() ^ 0x4ef71dd3),
			(char) (BetaKeyProvider.key() ^ 0x5d60c6ea));

	/** The script class of these objects: JsBridgeLibrary is registered under it. */
	public static final String CLASS_NAME = StringDecoder.decodeTriple(
			"",
			(char) (BetaKeyProvider.key() ^ 0x5d60c61f),
			(char) (AlphaKeyProvider.key() ^ 0x4ef71de3),
			(char) (GammaKeyProvider.key() ^ 0x8ddd97bb));

	/**
	 * Per event name, the callbacks in registration order. The Hashtable synchronizes map access,
	 * but the ArrayLists inside it do not.
	 */
	private Hashtable<String, ArrayList<Function>> listeners = new Hashtable<String, ArrayList<Function>>();

	public EventBridge(long ref) {
		super();
		// Turns the given native reference into a persistent handle, kept in jsObject until
		// releaseHandle frees it.
		this.jsObject = KonyJSVM.createPersistent(ref);
	}

	public static EventBridge newInstance() {
		// The VM creates the object by class name with no constructor arguments. The cast throws
		// ClassCastException unless the VM returns an EventBridge for CLASS_NAME.
		return (EventBridge) KonyJSVM
				.createJSObject(CLASS_NAME, new Object[0]);
	}

	public static int seedFortyNine() {
		return 49;
	}

	public static int seedOne() {
		return 1;
	}

	public static int seedTwo() {
		return 2;
	}

	public static int seedZero() {
		return 0;
	}

	/**
	 * The reference comparisons below match only if StringDecoder returns the same interned String
	 * instance. A null eventName throws NullPointerException at intern, and an unrecognized name
	 * is ignored without error.
	 */
	public void addListener(String eventName, Object handlerFn) {
		// Non-function values are dropped silently, so a number assigned through setTable is
		// stored as a property but registers nothing.
		if (!(handlerFn instanceof Function)) {
			return;
		}
		// Interned so that event names can be compared by reference
		String stringValue = eventName.intern();
		Function callBack = (Function) handlerFn;

		// Only the supported event names get registered
		if (stringValue == StringDecoder.decodeTriple(
				"",
				(char) (BetaKeyProvider.key() ^ 0x5d60c6a0),
				(char) (GammaKeyProvider.key() ^ 0x8ddd975a),
				(char) (DeltaKeyProvider.key() ^ 0x1311a357))
				|| stringValue == StringDecoder.decodeTriple(
						"",
						(char) (GammaKeyProvider.key() ^ 0x8ddd9766),
						(char) (GammaKeyProvider.key() ^ 0x8ddd97d8),
						(char) (DeltaKeyProvider.key() ^ 0x1311a355))
				|| stringValue == StringDecoder.decodeTriple(
						"",
						(char) (DeltaKeyProvider.key() ^ 0x1311a3f2),
						(char) (GammaKeyProvider.key() ^ 0x8ddd97a1),
						(char) (GammaKeyProvider.key() ^ 0x8ddd97bd))
				|| stringValue == StringDecoder.decodePair(
						"",
						(char) (DeltaKeyProvider.key() ^ 0x1311a38a),
						(char) (AlphaKeyProvider.key() ^ 0x4ef71d90))
				|| stringValue == StringDecoder.decodeTriple("",
						(char) (AlphaKeyProvider.key() ^ 0x4ef71d50),
						(char) (BetaKeyProvider.key() ^ 0x5d60c635),
						(char) (GammaKeyProvider.key() ^ 0x8ddd97ba))
				|| stringValue == StringDecoder.decodeTriple("",
						(char) (AlphaKeyProvider.key() ^ 0x4ef71da5),
						(char) (AlphaKeyProvider.key() ^ 0x4ef71ddb),
						(char) (DeltaKeyProvider.key() ^ 0x1311a353))
				|| stringValue == StringDecoder.decodeTriple("",
						(char) (BetaKeyProvider.key() ^ 0x5d60c616),
						(char) (DeltaKeyProvider.key() ^ 0x1311a3a9),
						(char) (BetaKeyProvider.key() ^ 0x5d60c6e6))) {
			// A name's list is created on its first handler, so getListeners returns null rather
			// than an empty list until then.
			ArrayList<Function> observers = listeners.get(stringValue);
			if (observers == null) {
				observers = new ArrayList<Function>();
				listeners.put(stringValue, observers);
			}

			// Nothing checks for duplicates, so adding the same function twice stores it twice.
			observers.add(callBack);
		}
	}

	public void removeListener(String eventName, Object handlerFn) {
		// No interning is needed because Hashtable looks keys up by equals. A null eventName
		// throws NullPointerException.
		ArrayList<Function> observers = listeners.get(eventName);
		if (observers != null) {
			// ArrayList.remove(Object) drops only the first equal entry, so a handler added twice
			// needs two calls. An emptied list stays in the map.
			observers.remove(handlerFn);
		}
	}

	public ArrayList<Function> getListeners(String eventName) {
		// Returns the live list, so a caller that changes it changes the registrations. Returns
		// null if no handler was ever added for that name.
		return listeners.get(eventName);
	}

	@Override
	public void setTable(Object key, Object value) {
		// The value is stored on the script object first, so every assignment is kept even when it
		// registers no handler.
		super.setTable(key, value);
		// A non-String key throws ClassCastException, but only after the value has already been
		// stored.
		String name = ((String) key).intern();
		// Each property name set from script maps to an event name
		if (name == StringDecoder.decodePair("",
				(char) (DeltaKeyProvider.key() ^ 0x1311a355),
				(char) (AlphaKeyProvider.key() ^ 0x4ef71d94))) {
			this.addListener(StringDecoder.decodePair("",
					(char) (DeltaKeyProvider.key() ^ 0x1311a3af),
					(char) (GammaKeyProvider.key() ^ 0x8ddd97ba)), value);
		} else if (name == StringDecoder.decodeTriple("",
				(char) (GammaKeyProvider.key() ^ 0x8ddd9783),
				(char) (GammaKeyProvider.key() ^ 0x8ddd97c7),
				(char) (BetaKeyProvider.key() ^ 0x5d60c6e3))) {
			this.addListener(StringDecoder.decodeTriple("",
					(char) (BetaKeyProvider.key() ^ 0x5d60c6ec),
					(char) (BetaKeyProvider.key() ^ 0x5d60c6a0),
					(char) (BetaKeyProvider.key() ^ 0x5d60c6e1)), value);
		} else if (name == StringDecoder.decodePair("",
				(char) (DeltaKeyProvider.key() ^ 0x1311a310),
				(char) (BetaKeyProvider.key() ^ 0x5d60c6e4))) {
			this.addListener(StringDecoder.decodeTriple("",
					(char) (AlphaKeyProvider.key() ^ 0x4ef71d4c),
					(char) (DeltaKeyProvider.key() ^ 0x1311a339),
					(char) (BetaKeyProvider.key() ^ 0x5d60c6e0)), value);
		} else if (name == StringDecoder.decodePair("",
				(char) (BetaKeyProvider.key() ^ 0x5d60c6a1),
				(char) (GammaKeyProvider.key() ^ 0x8ddd97ba))) {
			this.addListener(StringDecoder.decodeTriple("",
					(char) (BetaKeyProvider.key() ^ 0x5d60c66a),
					(char) (GammaKeyProvider.key() ^ 0x8ddd978d),
					(char) (DeltaKeyProvider.key() ^ 0x1311a350)), value);
		} else if (name == StringDecoder.decodeTriple("",
				(char) (AlphaKeyProvider.key() ^ 0x4ef71d7a),
				(char) (BetaKeyProvider.key() ^ 0x5d60c690),
				(char) (BetaKeyProvider.key() ^ 0x5d60c6e0))) {
			this.addListener(StringDecoder.decodeTriple("",
					(char) (AlphaKeyProvider.key() ^ 0x4ef71d8f),
					(char) (GammaKeyProvider.key() ^ 0x8ddd9714),
					(char) (GammaKeyProvider.key() ^ 0x8ddd97b9)), value);
		} else if (name == StringDecoder.decodePair("",
				(char) (AlphaKeyProvider.key() ^ 0x4ef71dc3),
				(char) (BetaKeyProvider.key() ^ 0x5d60c6e7))) {
			this.addListener(StringDecoder.decodeTriple("",
					(char) (DeltaKeyProvider.key() ^ 0x1311a343),
					(char) (DeltaKeyProvider.key() ^ 0x1311a30b),
					(char) (GammaKeyProvider.key() ^ 0x8ddd97bd)), value);
		} else if (name == StringDecoder.decodePair("",
				(char) (DeltaKeyProvider.key() ^ 0x1311a3bd),
				(char) (GammaKeyProvider.key() ^ 0x8ddd97bf))) {
			this.addListener(StringDecoder.decodeTriple("",
					(char) (BetaKeyProvider.key() ^ 0x5d60c6cc),
					(char) (DeltaKeyProvider.key() ^ 0x1311a3d2),
					(char) (BetaKeyProvider.key() ^ 0x5d60c6e2)), value);
		} else if (name == StringDecoder.decodePair("",
				(char) (GammaKeyProvider.key() ^ 0x8ddd978a),
				(char) (DeltaKeyProvider.key() ^ 0x1311a353))) {
			this.addListener(StringDecoder.decodePair("",
					(char) (GammaKeyProvider.key() ^ 0x8ddd977e),
					(char) (DeltaKeyProvider.key() ^ 0x1311a351)), value);
		}
	}

	public void releaseHandle() {
		// Zero marks a released handle, so repeated calls dispose of it only once.
		if (this.jsObject != 0L) {
			KonyJSVM.disposePersistent(this.jsObject);
			this.jsObject = 0L;
		}
	}

}
