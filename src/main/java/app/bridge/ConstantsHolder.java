package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class ConstantsHolder {

	public static int charKey() {
		return 0;
	}

	public static int getConstant() {
		return 0;
	}

	public static int getKey() {
		return 0;
	}

	public static int getKeyA() {
		return 0;
	}

	public static int keyC() {
		return 0;
	}

	public static int maskB() {
		return 0;
	}

	public static int xorKey() {
		return 0;
	}
}
