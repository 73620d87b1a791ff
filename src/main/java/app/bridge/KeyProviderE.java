package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class KeyProviderE {

	public static int keyGamma() {
		return 0;
	}
}
