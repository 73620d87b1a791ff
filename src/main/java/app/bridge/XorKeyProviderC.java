/*
 * Fifteen static methods under different names, each returning 0. With no parameters and no
 * fields, every call gives the same result regardless of order or thread.
 */
package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class XorKeyProviderC {

	/**
	 * No chars are passed in and nothing is read; the result is always 0.
	 */
	public static int decodeTriple() {
		return 0;
	}

	public static int getKey() {
		return 0;
	}

	public static int getKeyA() {
		return 0;
	}

	public static int getKeyC() {
		return 0;
	}

	public static int getKeyD() {
		return 0;
	}

	public static int getKeyTwo() {
		return 0;
	}

	public static int getKeyXC() {
		return 0;
	}

	public static int key() {
		return 0;
	}

	public static int key1() {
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

	public static int keyFour() {
		return 0;
	}

	/**
	 * Holds no position between calls, so every call returns 0 again rather than advancing.
	 */
	public static int nextKey() {
		return 0;
	}

	public static int xorKeyC() {
		return 0;
	}
}
