package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class CharSource {

	public static int charKey() {
		return 0;
	}

	public static int charSource() {
		return 0;
	}

	public static int getKey() {
		return 0;
	}

	public static int getKeyB() {
		return 0;
	}

	public static int getSourceKey() {
		return 0;
	}

	public static int keyD() {
		return 0;
	}

	public static int keyS() {
		return 0;
	}

	public static int xorKey() {
		return 0;
	}
}
