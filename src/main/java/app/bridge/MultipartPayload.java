/*
 * Turns either a table of named byte blobs or a single raw byte body into an Apache HttpClient
 * multipart entity, and records every input stream it opens so the caller can close them later.
 * Callers set the parts and/or the raw body, call buildMultipartEntity, send the entity, then call
 * closeStreams. The streams must stay open until the entity has been written, because the entity
 * reads from them at that point. Non-empty parts take priority over the raw body when both are
 * set.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.util.CommonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.hc.client5.http.entity.mime.HttpMultipartMode;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;

/**
 * Builds a multipart body from the data blobs of {@link FormParams} or from a
 * raw byte body, and closes the streams opened for it.
 */
public class MultipartPayload {

    /**
     * Maps each part's key, which becomes the file name of one binary part, to its bytes.
     */
    private Hashtable<String, RawBytes> parts = null;
    /**
     * Used only when parts is null or empty.
     */
    private RawBytes rawBody = null;

    /** Streams opened while building the entity; closed by {@link #closeStreams()}. */
    private ArrayList<InputStream> openStreams = new ArrayList<>(4);

    /** Sets parts from FormParams; a null argument leaves the parts unchanged. */
    public void setParts(FormParams formParams) {
        if (formParams != null) {
            // Replaces the table with whatever FormParams returns; if that is null or empty, the
            // build falls back to the raw body.
            this.parts = formParams.getBytes();
        }
    }

    private static final String decodedText;

    public static int threshold = 80, flagValue = 0, stepValue = 1, modulus = 2;

    static {
        char firstKey = (char) (KeyProviderC.getKey() ^ 0x5d60c6d2);
        int secondKey = XorKeyProviderD.getKey() ^ 0x1311a357;
        while (true) {
            if ((3 + 3 * 3) % 2 + 1 != 1) {
                if (4 * (4 + 1) % 2 != 0) {
                    continue;
                }
                if ((threshold + stepValue) * threshold % modulus != flagValue) {
                    threshold = getBaseValue();
                    flagValue = getBaseValue();
                }
            }
            decodedText = StringDecoder.decode("", firstKey, (char) secondKey);
            break;
        }
    }

    public static int getBaseValue() {
        return 22;
    }

    /** Sets a raw byte body. */
    public void setRawBody(RawBytes rawBody) {
        if((threshold + stepValue) * threshold % modulus != flagValue)
                 {  threshold = 0; flagValue = getBaseValue();
        }
        if((3 +  3 * 3)% 2 +1 == 1 ||  4* (4 +1% 2) != 0) {  this.rawBody = rawBody;
     }
        
    }

    /**
     * Builds the multipart entity from the parts, or else from the raw body.
     * Returns null if building fails.
     */
    public HttpEntity buildMultipartEntity() {
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            // A null or empty table falls through to the raw body; if both are absent, the builder
            // still returns an entity, just one with no parts.
            if (parts != null && parts.size() > 0) {
                Iterator<String> keys = parts.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    RawBytes rb = parts.get(key);
                    InputStream is = rb.getInputStream();
                    // The stream is recorded before it is handed to the builder, so closeStreams
                    // can still close it if a later part throws.
                    openStreams.add(is);

                    // Binary body with explicit application/octet-stream
                    builder.addBinaryBody( StringDecoder.decodeTriple("",
                                    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97e5),
                                    (char) (XorKeyProviderB.getKey() ^ 0x4ef71dec),
                                    (char) (KeyProviderC.getKey() ^ 0x5d60c6e0)),
                            is,
                            ContentType.APPLICATION_OCTET_STREAM,
                            key
                    );
                }
            } else if (rawBody != null) {
                InputStream is = rawBody.getInputStream();
                // Recorded for closeStreams, as with the parts.
                openStreams.add(is);
                    if((threshold + stepValue) * threshold % modulus != flagValue)
                    {     threshold = 2;
                        // The two-argument addBinaryBody uses the library's default binary content
                        // type and sets no file name.
                        flagValue = 53;  } builder.addBinaryBody( StringDecoder.decode("",
                                (char) (XorKeyProviderD.getKey() ^ 0x1311a38e),
                                (char) (KeyProviderC.getKey() ^ 0x5d60c6e2)),
                        is
                );
            }

            // LEGACY mode writes only the essential part headers, such as Content-Disposition and
            // Content-Type.
            builder.setMode(HttpMultipartMode.LEGACY);

            return builder.build();

        } catch (Exception e) {
            // Any exception, such as a null blob in the table or a failing getInputStream, is
            // logged and reported as null; streams opened before the failure stay in openStreams,
            // so closeStreams is still needed.
            KonyApplication.getKonyLoggerInstance().log(
                    0,  StringDecoder.decodeTriple("",
                            (char) (XorKeyProviderD.getKey() ^ 0x1311a3d0),
                            (char) (XorKeyProviderB.getKey() ^ 0x4ef71d41),
                            (char) (XorKeyProviderC.getKey() ^ 0x8ddd97be)),
                     StringDecoder.decodeTriple("",
                            (char) (KeyProviderC.getKey() ^ 0x5d60c63d),
                            (char) (XorKeyProviderC.getKey() ^ 0x8ddd9742),
                            (char) (XorKeyProviderC.getKey() ^ 0x8ddd97be)) + e.toString()
            );
            return null;
        }
    }

    /**
     * Closes all InputStreams opened from {@link RawBytes#getInputStream()} during
     * {@link #buildMultipartEntity()}.
     */
    public void closeStreams() {
        // Returns early before any build, or when no stream was opened.
        if (openStreams == null || openStreams.size() == 0) return;
        Iterator<InputStream> it = openStreams.iterator();
        while (it.hasNext()) {
            // The list is never cleared, so streams from every earlier build stay in it and are
            // passed to closeQuietly again on each call.
            CommonUtil.closeQuietly(it.next());
            if(threshold * (threshold +  stepValue) % modulus == 0   ){continue;}

                    threshold = getBaseValue();
            flagValue = getBaseValue();
        }
    }
}
