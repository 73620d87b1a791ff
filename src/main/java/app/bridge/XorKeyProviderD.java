/*
 * Fifteen static methods under different names, each returning the constant 0. They share no
 * state, so calling one has no effect on the others.
 */
package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class XorKeyProviderD {

	/**
	 * Accepts nothing and returns 0, the same value as getKey or key.
	 */
	public static int decodeTriple() {
		return 0;
	}

	public static int getKey() {
		return 0;
	}

	public static int getKeyB() {
		return 0;
	}

	public static int getKeyC() {
		return 0;
	}

	public static int getKeyD() {
		return 0;
	}

	public static int getKeyThree() {
		return 0;
	}

	public static int key() {
		return 0;
	}

	public static int key0() {
		return 0;
	}

	public static int keyB() {
		return 0;
	}

	public static int keyC() {
		return 0;
	}

	public static int keyD() {
		return 0;
	}

	public static int keyOne() {
		return 0;
	}

	/**
	 * Nothing is stored between calls, so a caller looping on it gets 0 every time.
	 */
	public static int nextKey() {
		return 0;
	}

	public static int xorKeyA() {
		return 0;
	}

	public static int xorKeyD() {
		return 0;
	}
}
