package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class XorKeyProviderA {

	public static int getKey() {
		return 0;
	}

	public static int getKeyA() {
		return 0;
	}

	public static int key() {
		return 0;
	}

	public static int keyTwo() {
		return 0;
	}

	public static int xorKeyA() {
		return 0;
	}
}
