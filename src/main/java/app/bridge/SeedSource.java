package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class SeedSource {

	public static int seed() {
		return 0;
	}
}
