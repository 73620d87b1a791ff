package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class KeyProviderA {

	public static int getKey() {
		return 0;
	}
}
