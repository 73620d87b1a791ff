package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class FourthCharKey {

	public static int value() {
		return 0;
	}
}
