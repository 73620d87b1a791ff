/*
 * Tests the HTTP layer's request bodies and its request task under Robolectric. Multipart bodies
 * built by MultipartPayload are written into memory and parsed back with jakarta.mail's
 * MimeMultipart, so part contents can be compared byte for byte. ProgressEntity is checked by
 * stacking two wrappers and recording both listeners while writing. RequestTask is driven with
 * Steps, a DispatchTask subclass that logs each call it receives; the VM thread is idled before
 * the log is read, so the full order of steps can be asserted.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.InputStreamEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.solvavo.android.KonyMainTest;

/** Request bodies and the request task, as the HTTP layer uses them. */
@RunWith(RobolectricTestRunner.class)
public class HttpBodyTest {

    @Before
    public void start() {
        // Gives every test a set-up KonyMain activity; run takes the handler it passes to
        // RequestTask from KonyMain.getVMThreadHandler.
        Robolectric.buildActivity(KonyMain.class).setup();
    }

    /**
     * Writes the whole entity out and parses it with the entity's own Content-Type, which carries
     * the multipart boundary that MimeMultipart needs to split the parts.
     */
    private static MimeMultipart written(HttpEntity entity) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        return new MimeMultipart(new ByteArrayDataSource(out.toByteArray(), entity.getContentType()));
    }

    private static byte[] content(BodyPart part) throws Exception {
        // Reads the part's decoded content, so any transfer encoding chosen by the writer does not
        // affect the byte comparison.
        return part.getInputStream().readAllBytes();
    }

    @Test
    public void multipartBodyReadsBackPartByPart() throws Exception {
        FormParams form = new FormParams();
        form.addBytes("a.txt", new RawBytes("hello", 0));
        form.addBytes("b.txt", new RawBytes("world", 0));
        // The third part holds 0xff, a byte outside ASCII, so the round trip must keep binary
        // content intact.
        form.addBytes("c.bin", new RawBytes(new byte[] {0, 1, 2, (byte) 0xff}, 0));
        MultipartPayload payload = new MultipartPayload();
        payload.setParts(form);
        MimeMultipart parsed = written(payload.buildMultipartEntity());
        payload.closeStreams();
        assertEquals(3, parsed.getCount());
        // Parts are keyed by file name, so the checks below do not depend on the order the parts
        // were written in.
        HashMap<String, byte[]> parts = new HashMap<>();
        for (int i = 0; i < parsed.getCount(); i++) {
            parts.put(parsed.getBodyPart(i).getFileName(), content(parsed.getBodyPart(i)));
        }
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), parts.get("a.txt"));
        assertArrayEquals("world".getBytes(StandardCharsets.UTF_8), parts.get("b.txt"));
        assertArrayEquals(new byte[] {0, 1, 2, (byte) 0xff}, parts.get("c.bin"));

        MultipartPayload raw = new MultipartPayload();
        // A payload given only a raw body still becomes a multipart entity, with exactly one part
        // holding those bytes.
        raw.setRawBody(new RawBytes("raw body", 0));
        MimeMultipart rawParsed = written(raw.buildMultipartEntity());
        assertEquals(1, rawParsed.getCount());
        assertArrayEquals("raw body".getBytes(StandardCharsets.UTF_8), content(rawParsed.getBodyPart(0)));

        RawBytes cleared = new RawBytes("gone", 0);
        cleared.clear();
        // A cleared RawBytes added under "a.txt", with the form then set again, makes
        // buildMultipartEntity return null rather than an entity.
        form.addBytes("a.txt", cleared);
        payload.setParts(form);
        assertNull(payload.buildMultipartEntity());
    }

    @Test
    public void progressIsReportedWhileWriting() throws Exception {
        // 20000 bytes is enough for the outer listener to be called more than once while writing.
        byte[] data = new byte[20000];
        List<long[]> outer = new ArrayList<>();
        List<long[]> inner = new ArrayList<>();
        // A plain stream entity wrapped by once, which is in turn wrapped by wrapped; each
        // listener records (written, total) pairs.
        ProgressEntity once = new ProgressEntity(new InputStreamEntity(new ByteArrayInputStream(data), data.length,
                ContentType.APPLICATION_OCTET_STREAM),
                (written, total) -> inner.add(new long[] {written, total}));
        ProgressEntity wrapped = new ProgressEntity(once, (written, total) -> outer.add(new long[] {written, total}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wrapped.writeTo(out);
        assertEquals(data.length, out.size());
        assertTrue(outer.size() > 1);
        // The written count must strictly increase from one callback to the next.
        for (int i = 1; i < outer.size(); i++) {
            assertTrue(outer.get(i)[0] > outer.get(i - 1)[0]);
        }
        // The last callback reports 20000 written of 20000 in total.
        assertArrayEquals(new long[] {data.length, data.length}, outer.get(outer.size() - 1));
        assertTrue(inner.isEmpty()); // the already-counting stream is not counted twice
    }

    /** Stands for the HTTP layer's dispatcher: records each step it is posted for. */
    static class Steps extends DispatchTask {
        /**
         * Shared with every copy made by createCopy, so steps logged by a copy land in the list
         * the test reads.
         */
        final List<String> log;

        Steps(List<String> log) {
            this.log = log;
        }

        @Override
        public void runByType(int taskType) {
            // Logs the bare task type, for example "100".
            log.add(String.valueOf(taskType));
        }

        @Override
        public void runWithParams(String name, HashMap<String, Object> params) {
            // Success entries print params through HashMap.toString, for example "ok done
            // {status=200.0}".
            log.add("ok " + name + " " + params);
        }

        @Override
        public void runTyped(int type, String name, HashMap<String, Object> params) {
            // Failure entries carry the error code, message and params, for example "failed 1012
            // timed out {status=200.0}".
            log.add("failed " + type + " " + name + " " + params);
        }

        @Override
        public DispatchTask createCopy() {
            return new Steps(log);
        }
    }

    /**
     * When cancel is set, finish is called before start. join waits for the task thread, and
     * idleVM then runs the steps it posted to the VM thread, so the log is complete on return.
     */
    private static List<String> run(TaskContext context, boolean cancel) throws Exception {
        List<String> log = new ArrayList<>();
        RequestTask task = new RequestTask(context, KonyMain.getVMThreadHandler(), new Steps(log));
        if (cancel) {
            task.finish();
        }
        task.start();
        task.join();
        KonyMainTest.idleVM();
        return log;
    }

    @Test
    public void requestTaskReportsEachStep() throws Exception {
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("status", 200.0);
        // On success the log holds 100 and 200, then the message and params that begin set.
        assertEquals(List.of("100", "200", "ok done {status=200.0}"), run(new TaskContext() {
            @Override
            public void begin() {
                message = "done";
                params = reply;
            }
        }, false));
        // When begin throws a BridgeException, 100 is followed directly by a failure entry with
        // the exception's code, message and params.
        assertEquals(List.of("100", "failed 1012 timed out {status=200.0}"), run(new TaskContext() {
            @Override
            public void begin() throws BridgeException {
                BridgeException e = new BridgeException(1012, "timed out");
                e.setParams(reply);
                throw e;
            }
        }, false));
        // With finish called before start and an empty begin, the steps are 100, 200 and 300, and
        // there is no success or failure entry.
        assertEquals(List.of("100", "200", "300"), run(new TaskContext() {
            @Override
            public void begin() {
            }
        }, true));
    }
}
