package app.bridge;

/** Key provider for hidden strings: a fixed key, chosen without regard to the text. */
public final class u3cbu3c8u3c8u3cbu3c8u3cbu3c8 {

	public static int Ћ040B040BЋЋЋЋ040B() {
		return 0;
	}
}
