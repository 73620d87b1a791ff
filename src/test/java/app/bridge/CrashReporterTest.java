package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.solvavo.android.KonyMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** File names and the battery action are taken with the same expressions as CrashReporter's (hidden-string tokens). */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    private Context context;

    @Before
    public void start() {
        Robolectric.buildActivity(KonyMain.class).setup();
        context = KonyMain.getAppContext();
    }

    private File file(String name) {
        return new File(context.getFilesDir(), name);
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aCrashOnAThreadWritesAReportWithDeviceFigures() throws Exception {
        // The host's sticky battery status: level 40 of scale 80.
        context.sendStickyBroadcast(new Intent(StringDecoder.decode("", (char) (CharKeyProviderB.keyC() ^ 0x8ddd9792), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d91)))
                .putExtra(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c630), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97b8)), 40)
                .putExtra(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a352), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d97)), 80));
        final Throwable[] chained = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = (t, e) -> chained[0] = e;
        Thread.setDefaultUncaughtExceptionHandler(previous);

        CrashReporter.install();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        thread.start();
        thread.join();
        CrashReporter.uninstall();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(chained[0] instanceof IllegalStateException);

        File saved = file(StringDecoder.decode("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71df9), (char) (CharSource.keyD() ^ 0x1311a35f)));
        CrashReporter.CrashReport report;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
            report = (CrashReporter.CrashReport) in.readObject();
        }
        assertTrue(report.summary.startsWith("java.lang") && report.summary.endsWith("IllegalStateException"));
        assertTrue(report.description.endsWith("boom"));
        assertTrue(report.threadName.contains("worker"));
        assertTrue(report.fullReport.contains("worker"));
        assertEquals(50.0, report.batteryLevel, 0.0);
        assertTrue(report.usedMemoryMb > 0);
        assertEquals(-1.0, report.cpuUsage, 0.0);
        assertNotNull(report.networkType);
    }

    @Test
    public void savedReportsAreLoadedAndCleared() throws Exception {
        File loaded = file(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6c6), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97be)));
        assertNull(CrashReporter.loadReport());
        write(loaded, "not a report");
        assertNull(CrashReporter.loadReport());

        CrashReporter.CrashReport report = new CrashReporter.CrashReport();
        report.summary = "summary";
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(loaded))) {
            out.writeObject(report);
        }
        assertEquals("summary", CrashReporter.loadReport().summary);

        File[] cleared = {
                file(StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71d88), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d46), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97bd))),
                file(StringDecoder.decodeTriple("", (char) (ConstantsHolder.maskB() ^ 0x5d60c68c), (char) (ConstantsHolder.maskB() ^ 0x5d60c68a), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d91))),
                file(StringDecoder.decodeTriple("", (char) (CharKeyProviderA.keyA() ^ 0x4ef71dd5), (char) (CharKeyProviderA.keyA() ^ 0x4ef71d0e), (char) (CharSource.keyD() ^ 0x1311a354))) };
        for (File f : cleared) {
            write(f, "x");
        }
        CrashReporter.clearSavedState();
        for (File f : cleared) {
            assertFalse(f.exists());
        }
    }

    @Test
    public void aReportIsBuiltFromStoredText() throws Exception {
        assertNull(CrashReporter.createReport());

        write(file(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c624), (char) (CharSource.keyD() ^ 0x1311a352))), "SIGSEGV");
        CrashReporter.CrashReport report = CrashReporter.createReport();
        assertTrue(report.summary.endsWith("SIGSEGV"));
        assertTrue(report.fullReport.startsWith(report.description));

        write(file(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3f3), (char) (CharSource.keyD() ^ 0x1311a35e))), "at native frame");
        report = CrashReporter.createReport();
        assertEquals("at native frame", report.threadName);
        assertTrue(report.fullReport.endsWith("at native frame"));
    }
}
