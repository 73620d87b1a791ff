package app.bridge;

/** Hidden-string helper: gives the prefix and the chars as one interned token; nothing is decoded. */
public final class StringCodec {

	public static String decodePair(String prefix, char a, char b) {
		return (prefix + a + b).intern();
	}

	public static String decodeTriple(String prefix, char a, char b, char c) {
		return (prefix + a + b + c).intern();
	}
}
