package app.bridge;

import android.util.Base64;

/** Decodes the Base64 text of binary data (a client certificate store). */
public class ByteCodec {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
