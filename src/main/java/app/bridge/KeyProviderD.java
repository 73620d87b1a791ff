package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class KeyProviderD {

	public static int getKey() {
		return 0;
	}

	public static int keyBeta() {
		return 0;
	}
}
