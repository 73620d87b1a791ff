/*
 * Covers CrashReporter as the process's default uncaught-exception handler. It also covers loading
 * a serialized CrashReport from the app files directory, deleting saved state files, and building
 * a report from stored text files. All files live under Context.getFilesDir(), and each test
 * starts from a newly set-up KonyMain.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvavo.android.KonyMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** File names are taken with the same expressions as CrashReporter's (hidden-string tokens). */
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
    public void installAndUninstallAsTheDefaultHandler() {
        // A no-op handler that can be recognised by identity once it is restored.
        Thread.UncaughtExceptionHandler previous = (t, e) -> { };
        // Uninstalling first means install records previous as the handler to restore, not one
        // left by an earlier test.
        CrashReporter.uninstall();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        CrashReporter.install();
        // While installed, the default handler is the CrashReporter itself.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        CrashReporter.uninstall();
        // After uninstall, the earlier default handler is back, checked by identity.
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void savedReportsAreLoadedAndCleared() throws Exception {
        File loaded = file(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c6c6), (char) (CharKeyProviderB.keyC() ^ 0x8ddd97be)));
        // With no file, loadReport gives null; a file that is not a serialized report also gives
        // null rather than an exception.
        assertNull(CrashReporter.loadReport());
        write(loaded, "not a report");
        assertNull(CrashReporter.loadReport());

        CrashReporter.CrashReport report = new CrashReporter.CrashReport();
        report.summary = "summary";
        // Java serialization is the format loadReport reads back.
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
        // Each of the three files written just before must be gone afterwards.
        CrashReporter.clearSavedState();
        for (File f : cleared) {
            assertFalse(f.exists());
        }
    }

    @Test
    public void aReportIsBuiltFromStoredText() throws Exception {
        // With no stored text, no report is built.
        assertNull(CrashReporter.createReport());

        write(file(StringDecoder.decode("", (char) (ConstantsHolder.maskB() ^ 0x5d60c624), (char) (CharSource.keyD() ^ 0x1311a352))), "SIGSEGV");
        CrashReporter.CrashReport report = CrashReporter.createReport();
        // The stored text ends the summary, and the full report begins with the description.
        assertTrue(report.summary.endsWith("SIGSEGV"));
        assertTrue(report.fullReport.startsWith(report.description));

        // A second stored file, when present, supplies the thread name and is also appended to the
        // end of the full report.
        write(file(StringDecoder.decode("", (char) (CharSource.keyD() ^ 0x1311a3f3), (char) (CharSource.keyD() ^ 0x1311a35e))), "at native frame");
        report = CrashReporter.createReport();
        assertEquals("at native frame", report.threadName);
        assertTrue(report.fullReport.endsWith("at native frame"));
    }
}
