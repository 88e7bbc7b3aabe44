/*
 * Runs MediaCompressor against the compressor service that CompressorHost installs, with native
 * graphics, and records every listener callback as a string in a blocking queue. Each test starts
 * compression for UploadTasks built from generated JPEGs, then reads events through next(), which
 * pumps the main looper so callbacks get delivered. The tests cover scaling a large photo to
 * 1600x1200 with progress, cancelling a queued request, a source deleted before the service runs,
 * and the service no longer running.
 */
package com.tencent.weiyun.upload.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.upload.UploadTask;
import com.tencent.weiyungallery.host.CompressorHost;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaCompressorTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaCompressor compressor;

    @Before
    public void startCompressor() {
        CompressorHost.install(app);
        compressor = new MediaCompressor(app, new CompressListener() {
            @Override
            public void onComplete(long requestId, boolean success, String destPath, long dateTaken, int errorCode,
                                   String errorMessage) {
                // Written as "complete requestId success errorCode destPath" so that tests can
                // split it on spaces.
                events.add("complete " + requestId + " " + success + " " + errorCode + " " + destPath);
            }

            @Override
            public void onProgress(long requestId, long duration, float progress) {
                events.add("progress " + requestId);
            }

            @Override
            public void onCancel(long requestId) {
                events.add("cancel " + requestId);
            }
        });
    }

    @AfterClass
    public static void stopBindingRealServices() {
        // Cleared once after the whole class, so tests in other classes do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void largeJpegIsScaledToTheTargetSizeWithProgress() throws Exception {
        // 8000x6000 keeps the 4:3 shape, so scaling it down by a factor of 5 gives the 1600x1200
        // asserted below; the noise keeps the source file large.
        File source = jpeg("large.jpg", 8000, 6000, true);
        assertTrue(compressor.startCompress(task(1, source)));

        List<String> seen = new ArrayList<>();
        String event;
        // Every event before the first complete is kept, to check that progress was reported.
        while (!(event = next()).startsWith("complete")) {
            seen.add(event);
        }
        assertTrue(seen.contains("progress 1"));
        String[] parts = event.split(" ");
        // The split parts 1 to 3 hold the request id, the success flag and the error code.
        assertEquals("1 true 0", parts[1] + " " + parts[2] + " " + parts[3]);
        File output = new File(parts[4]);
        assertTrue(output.length() > 0 && output.length() < source.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, which is enough for the mime type and size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), options);
        assertEquals("image/jpeg 1600x1200", options.outMimeType + " " + options.outWidth + "x" + options.outHeight);
    }

    @Test
    public void queuedRequestThatIsCancelledReportsCancel() throws Exception {
        UploadTask running = task(1, jpeg("large.jpg", 4000, 3000, true));
        UploadTask queued = task(2, jpeg("plain.jpg", 2000, 2000, false));
        assertTrue(compressor.startCompress(running));
        // Draining the looper lets the first request start, so the second one waits in the queue
        // behind it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compressor.startCompress(queued));
        assertTrue(compressor.cancelCompress(queued));

        // The cancel for the queued request arrives before the running one completes.
        assertEquals("cancel 2", next());
        String event;
        // Progress events of the running request are skipped until a different event arrives.
        while ((event = next()).startsWith("progress 1")) {
        }
        assertTrue(event, event.startsWith("complete 1 true 0"));
    }

    @Test
    public void fileGoneBeforeTheServiceRunsIsAFailure() throws Exception {
        File source = jpeg("gone.jpg", 2000, 2000, false);
        assertTrue(compressor.startCompress(task(3, source)));
        // The source is deleted after startCompress accepts it but before the service reads it,
        // which ends in failure -4 with no output path.
        assertTrue(source.delete());

        assertEquals("complete 3 false -4 null", next());
    }

    @Test
    public void serviceNoLongerRunningFailsPendingRequests() throws Exception {
        assertTrue(compressor.startCompress(task(4, jpeg("plain.jpg", 2000, 2000, false))));
        // An empty list of running services makes the pending request fail with -7 and no output
        // path.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());

        assertEquals("complete 4 false -7 null", next());
    }

    private String next() throws InterruptedException {
        // Waits up to 30 seconds, draining the looper between polls; on timeout it returns null,
        // so the caller's assertion fails.
        long end = System.currentTimeMillis() + 30000;
        String event = null;
        while (event == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            event = events.poll(20, TimeUnit.MILLISECONDS);
        }
        return event;
    }

    private File jpeg(String name, int width, int height, boolean noise) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] row = new int[width];
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Noise uses random colours with the alpha forced to opaque, from a fixed seed;
                // otherwise every pixel has the same colour.
                row[x] = noise ? random.nextInt() | 0xff000000 : 0xff3366cc;
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static UploadTask task(long id, File file) {
        UploadInfo info = new UploadInfo();
        info.filePath = file.getPath();
        info.mimeType = "image/jpeg";
        // The size is read when the task is built, so it stays as it was even if the file is
        // deleted later.
        info.fileSize = file.length();
        return new UploadTask(id, info);
    }
}
