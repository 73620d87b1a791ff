/*
 * Joins a prefix with two or three chars and returns the interned string. All ten methods do this
 * same concatenation; they differ only in name and in whether they take two or three chars.
 */
package app.bridge;

/** Hidden-string helper: gives the prefix and the chars as one interned token; nothing is decoded. */
public final class StringDecoder {

	public static String decode(String prefix, char a, char b) {
		// Because prefix is a String, the chars are appended as text, not added as numbers: ("x",
		// 'a', 'b') gives "xab". A null prefix becomes the text "null". intern() makes equal
		// results share one instance.
		return (prefix + a + b).intern();
	}

	public static String decodePair(String prefix, char a, char b) {
		return (prefix + a + b).intern();
	}

	public static String decodeTwo(String prefix, char a, char b) {
		return (prefix + a + b).intern();
	}

	public static String decodeTwoKeys(String prefix, char a, char b) {
		return (prefix + a + b).intern();
	}

	public static String decodeWithTwoKeys(String prefix, char a, char b) {
		return (prefix + a + b).intern();
	}

	public static String decode(String prefix, char a, char b, char c) {
		return (prefix + a + b + c).intern();
	}

	public static String decodeThree(String prefix, char a, char b, char c) {
		return (prefix + a + b + c).intern();
	}

	public static String decodeThreeKeys(String prefix, char a, char b, char c) {
		return (prefix + a + b + c).intern();
	}

	public static String decodeTriple(String prefix, char a, char b, char c) {
		return (prefix + a + b + c).intern();
	}

	public static String decodeWithThreeKeys(String prefix, char a, char b, char c) {
		return (prefix + a + b + c).intern();
	}
}
