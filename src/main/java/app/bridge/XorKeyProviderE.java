package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class XorKeyProviderE {

	public static int getKeyE() {
		return 0;
	}
}
