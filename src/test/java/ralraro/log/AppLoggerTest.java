/*
 * Logs one info line and retries flush and export, up to 100 rounds of 20 ms, until the exported
 * zip holds that line.
 */
package ralraro.log;

import static org.junit.Assert.assertTrue;

import com.tencent.wns.client.log.LogExporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads only the first zip entry and decodes it as UTF-8; any later entries are ignored.
     */
    private static String unzip(File zip) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            in.getNextEntry();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the entry, which ends the loop; with a non-empty
            // buffer it does not return 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void loggedLineIsExportedInTodaysZip() throws Exception {
        AppLogger.info("Album", "photo 42 uploaded");
        File zip = new File(tmp.getRoot(), "log.zip");
        String text = "";
        // The tracer writes on its own threads, so the line shows up after a while.
        for (int i = 0; i < 100 && !text.contains("[Album] photo 42 uploaded"); i++) {
            AppLogger.flush();
            Thread.sleep(20);
            // Every round's export must succeed, not only the last one.
            assertTrue(LogExporter.exportToZip(System.currentTimeMillis(), tmp.getRoot(), zip));
            text = unzip(zip);
        }
        // Besides tag and message, the text must contain the info level marker "I/".
        assertTrue(text, text.contains("I/") && text.contains("[Album] photo 42 uploaded"));
    }
}
