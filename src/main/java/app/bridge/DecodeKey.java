package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class DecodeKey {

	public static int get() {
		return 0;
	}
}
