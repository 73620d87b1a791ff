package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class GammaKey {

	public static int mask() {
		return 0;
	}
}
