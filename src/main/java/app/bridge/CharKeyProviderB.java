package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class CharKeyProviderB {

	public static int charKey() {
		return 0;
	}

	public static int charKeyB() {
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

	public static int keyB() {
		return 0;
	}

	public static int keyC() {
		return 0;
	}

	public static int xorKey() {
		return 0;
	}
}
