/*
 * Fourteen static methods under different names, each returning the constant 0. None takes
 * arguments or keeps state, so any order of calls or any thread gives the same value.
 */
package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class XorKeyProviderB {

	public static int computeMasked() {
		return 0;
	}

	/**
	 * Takes no input and returns 0 like every other method here, whatever its name.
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

	public static int getKeyB() {
		return 0;
	}

	public static int getKeyOne() {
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

	public static int keyB() {
		return 0;
	}

	public static int keyD() {
		return 0;
	}

	public static int keyThree() {
		return 0;
	}

	/**
	 * Keeps no counter, so repeated calls return 0 each time, not a sequence.
	 */
	public static int nextKey() {
		return 0;
	}

	public static int xorKeyB() {
		return 0;
	}
}
