package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class KeyProviderC {

	public static int computeShifted() {
		return 0;
	}

	public static int decodeTriple() {
		return 0;
	}

	public static int getKey() {
		return 0;
	}

	public static int getKeyC() {
		return 0;
	}

	public static int getKeyFour() {
		return 0;
	}

	public static int key() {
		return 0;
	}

	public static int key0() {
		return 0;
	}

	public static int keyA() {
		return 0;
	}

	public static int keyC() {
		return 0;
	}

	public static int keyDelta() {
		return 0;
	}

	public static int keyK() {
		return 0;
	}

	public static int nextKey() {
		return 0;
	}
}
