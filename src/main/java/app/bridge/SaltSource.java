package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class SaltSource {

	public static int salt() {
		return 0;
	}
}
