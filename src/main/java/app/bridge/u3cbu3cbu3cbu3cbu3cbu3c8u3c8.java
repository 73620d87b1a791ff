package app.bridge;

/** Hidden-string helper: gives the prefix and the chars as one interned token; nothing is decoded. */
public final class u3cbu3cbu3cbu3cbu3cbu3c8u3c8 {

	public static String ЋЋ040BЋЋ040BЋ040B(String prefix, char a, char b) {
		return (prefix + a + b).intern();
	}

	public static String ЋЋЋ040BЋ040BЋ040B(String prefix, char a, char b, char c) {
		return (prefix + a + b + c).intern();
	}
}
