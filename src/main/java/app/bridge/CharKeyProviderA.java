package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class CharKeyProviderA {

	public static int charKey() {
		return 0;
	}

	public static int charKeyA() {
		return 0;
	}

	public static int computeLow() {
		return 0;
	}

	public static int getKey() {
		return 0;
	}

	public static int getKeyA() {
		return 0;
	}

	public static int getKeyD() {
		return 0;
	}

	public static int keyA() {
		return 0;
	}

	public static int nextCharKey() {
		return 0;
	}

	public static int xorKey() {
		return 0;
	}
}
