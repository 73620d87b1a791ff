package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class DecodeSalt {

	public static int get() {
		return 0;
	}
}
