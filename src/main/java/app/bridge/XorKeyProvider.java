package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class XorKeyProvider {

	public static int key() {
		return 0;
	}
}
