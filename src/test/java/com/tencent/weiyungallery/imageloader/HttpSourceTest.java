/*
 * Runs Graffito's image loading against a local HTTP server. A thumbnail URL from
 * DownloadUrlBuilder is fetched remotely and drawn; a 404 fails with the download error and shows
 * a fallback bitmap; a local PhotoItem is loaded from disk. The server answers every path under
 * /thumb/ with a blue JPEG and everything else with 404, and it records each request path. show()
 * starts a load with a shared Recorder and pumps the main looper until the Recorder sees
 * completion or failure.
 */
package com.tencent.weiyungallery.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import corona.graffito.Graffito;
import corona.graffito.image.Image;
import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import corona.graffito.visual.ImageViewEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpSourceTest {
    /**
     * Filled on the server's thread and read by the test after the load has finished.
     */
    private final List<String> paths = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // A 300x200 solid blue JPEG, encoded once per test and served as the body of every found
        // response.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap blue = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Port 0 picks a free port, which load() reads back; the backlog of 0 leaves it to the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            boolean found = ex.getRequestURI().getPath().startsWith("/thumb/");
            // On a miss the length of -1 means no body is sent, and the empty write adds nothing.
            ex.sendResponseHeaders(found ? 200 : 404, found ? jpeg.size() : -1);
            ex.getResponseBody().write(found ? jpeg.toByteArray() : new byte[0]);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops without delay so that each test's server gives up its port.
        server.stop(0);
    }

    @Test
    public void thumbnailUrlIsFetchedThroughTheDownloaderAndShown() throws Exception {
        ImageViewEx view = load("/thumb/haozp_size");
        assertEquals(DataFrom.REMOTE, recorder.from);
        // The server received a path ending in 128 instead of the placeholder segment that was
        // passed in, so the thumbnail URL was rewritten before it was fetched.
        assertEquals("/thumb/128", paths.get(0));
        int pixel = ((SingleBitmapDrawable) view.getPlane().getDrawable()).getBitmap().getPixel(10, 10);
        // JPEG is lossy, so the test checks colour thresholds instead of an exact value; (10, 10)
        // is well inside the image.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
    }

    @Test
    public void missingThumbnailFailsWithTheDownloadErrorAndShowsTheFallback() throws Exception {
        ImageViewEx view = load("/gone");
        // The message is also the assertion text, so a failure shows the whole error.
        assertTrue(recorder.failure.getMessage(), recorder.failure.getMessage().startsWith("error: (1829404)"));
        // The fallback is a plain BitmapDrawable, not the SingleBitmapDrawable of a loaded image,
        // and its corner pixel must match exactly.
        assertEquals(0xFFDEE2E9, ((BitmapDrawable) view.getPlane().getDrawable()).getBitmap().getPixel(0, 0));
    }

    /**
     * One per test instance; show() writes into it, and the assertions read from it after the
     * wait.
     */
    private final Recorder recorder = new Recorder();

    @Test
    public void aLocalPhotoLoadsThroughTheAppsResolver() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.jpg");
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoItem item = new PhotoItem();
        // itemType 1 with a file path as thumbUrl must send the load to local data, which the
        // DataFrom.LOCAL check confirms.
        item.itemType = 1;
        item.thumbUrl = file.getPath();
        ImageViewEx view = show(item);
        assertEquals(DataFrom.LOCAL, recorder.from);
        int pixel = ((SingleBitmapDrawable) view.getPlane().getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Color.red(pixel) > 240 && Color.blue(pixel) < 16);
    }

    private ImageViewEx load(String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // Turns the raw server URL into the small thumbnail form the downloader understands.
        return show(DownloadUrlBuilder.buildThumbnailUrl(url, UIHelper.ThumbnailSpec.SMALL));
    }

    private ImageViewEx show(Object from) throws Exception {
        // A fully set-up activity hosts the view and is what Graffito.with binds the load to.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageViewEx view = new ImageViewEx(activity);
        activity.setContentView(view);
        // The observer has to be attached before into(view) starts the load, or its first
        // callbacks would be lost.
        Graffito.with(activity).from(from)
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS).observeBy(recorder).into(view);
        // The load finishes on another thread and posts back to the main looper, so the loop idles
        // that looper and sleeps briefly; it fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (recorder.from == null && recorder.failure == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return view;
    }

    /**
     * Keeps only the source of a completed load and the error of a failed one; the other callbacks
     * are ignored. Both fields are volatile because loader callbacks write them while the polling
     * loop reads them.
     */
    static class Recorder implements LoadObserver {
        volatile DataFrom from;
        volatile Throwable failure;

        @Override public void onLoadStarted(long serial, Object source) {}

        @Override public void onLoadProgress(long serial, Object source, Object data, float progress, float total, DataUnit unit) {}

        @Override public void onLoadFailed(long serial, Object source, Throwable e) {
            failure = e;
        }

        @Override public void onLoadCompleted(long serial, Object source, Image<?> image, DataFrom from) {
            this.from = from;
        }

        @Override public void onLoadCancelled(long serial, Object source) {}
    }
}
