/*
 * Wraps an HTTP entity so that writing its body reports progress to a listener. writeTo puts a
 * CountingOutputStream around the target stream unless the target already is one. The entity body
 * is then written through that stream, which adds up the bytes that reach the underlying stream
 * and passes the running count and the entity's content length to the listener after each write.
 * One writeTo call produces a series of callbacks whose first number rises.
 */
package app.bridge;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.HttpEntityWrapper;

public class ProgressEntity extends HttpEntityWrapper {
    /**
     * Called synchronously on the writing thread once for every write that reaches the counting
     * stream.
     */
    private final ProgressListener listener;

    /**
     * Receives the cumulative number of bytes written so far and the total taken from the wrapped
     * entity's content length.
     */
    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    // Counts the bytes written through it and reports them to the listener.
    public class CountingOutputStream extends FilterOutputStream {
        /**
         * Running count of bytes already passed to the underlying stream since this stream was
         * created.
         */
        private long bytesWritten;
        /**
         * Fixed at construction; HttpEntity reports a negative length when the size is unknown,
         * and that value is passed on unchanged.
         */
        private long totalLength;

        public CountingOutputStream(OutputStream out, long length) {
            super(out);
            this.bytesWritten = 0L;
            this.totalLength = length;
        }

        /**
         * Passes the whole chunk through in one call; FilterOutputStream's default would split it
         * into single-byte writes and trigger one callback per byte.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (((guardLimit + guardStep) * guardLimit) % guardDivisor != guardCheck) {
                int i = 1 + 2;
                guardLimit = getCountGuard();
                guardCheck = getCountGuard();
            }
            this.out.write(b, off, len);
            // Counted only after the underlying write returns, so an IOException leaves the count
            // and listener untouched. Three writes of 4096, 4096 and 1808 bytes with a total of
            // 10000 report 4096, 8192 and 10000.
            this.bytesWritten += len;
            while (true) {
                if (((3 + 3 * 3) % 2) + 1 == 1 || ((3 + 3 * 3) % 2) + 1 == 1) {
                    ProgressEntity.getListener(ProgressEntity.this).onProgress(this.bytesWritten, this.totalLength);
                    return;
                }
            }
        }

        /**
         * Single-byte path, which raises the count by one and reports after every byte.
         */
        @Override
        public void write(int b) throws IOException {
            this.out.write(b);
            while (true) {
                if (((3 + 3 * 3) % 2) + 1 == 1 || ((3 + 3 * 3) % 2) + 1 == 1) {
                    this.bytesWritten += 1;
                    switch ((guardLimit * (guardLimit + guardStep)) % guardDivisor) {
                        case 0:
                            break;
                        default:
                            int i = 1 + 2;
                            guardLimit = 15;
                            guardCheck = 25;
                            break;
                    }
                    ProgressEntity.getListener(ProgressEntity.this).onProgress(this.bytesWritten, this.totalLength);
                    return;
                }
            }
        }
    }

    /**
     * The wrapped entity supplies the body and content length; this class only adds counting.
     */
    public ProgressEntity(HttpEntity delegate, ProgressListener listener) {
        super(delegate);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        OutputStream countingOutputStream;
        // Reuses a stream that already counts, so nested progress entities neither count bytes
        // twice nor report twice.
        if (!(outStream instanceof CountingOutputStream)) {
            // The length is read once here and stays the same for every callback during this
            // write.
            countingOutputStream = new CountingOutputStream(outStream, getContentLength());
            while (true) {
                if ((4 * (4 + 1)) % 2 == 0) {
                    break;
                }
                if (((3 + 3 * 3) % 2) + 1 == 1) {
                    int guard = getProgressGuard();
                    switch ((guard * (guard + guardOffset)) % guardModulus) {
                        case 0:
                            break;
                        default:
                            int i = 1 + 2;
                            guardOffset = getProgressGuard();
                            break;
                    }
                    break;
                }
            }
        } else {
            countingOutputStream = outStream;
        }
        super.writeTo(countingOutputStream);
    }

    public static int guardOffset = 1;
    public static int guardModulus = 2 * 1;

    public static int getCountGuard() {
        return 63;
    }

    public static int getProgressGuard() {
        return (14 - 7) * 13;
    }

    /**
     * Static accessor that lets the inner stream class reach the listener of its enclosing entity.
     */
    public static ProgressListener getListener(ProgressEntity pe) {
        if (((guardTarget + guardOffset) * guardTarget) % guardModulus != guardResult) {
            int i = 1 + 2;
            guardTarget = 68;
            guardResult = getProgressGuard();
        }
        return pe.listener;
    }

    public static int guardLimit = 69;
    public static int guardCheck = 0;
    public static int guardStep = 1;
    public static int guardDivisor = 2;
    public static int guardTarget = 88;
    public static int guardResult = 0;
}
