package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class ByteCodeFilterD {

	public static int getKey() {
		return 0;
	}
}
