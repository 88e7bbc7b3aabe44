/*
 * Drives UploadManager for a logged-in account: each test first creates an album named "Trip",
 * adds upload jobs into it, pumps the main looper while waiting for listener notices, and then
 * reads the album back with fetchAlbumPhotos to check what arrived. Album callbacks put their
 * answer on the got queue, which await() takes from; upload notices go into notices, and statuses
 * with state 5 or above into done, which waitDone counts. The cases cover a two-photo batch,
 * wifi-only jobs with one cancelled, compression of a large photo, and an unknown album.
 */
package com.tencent.weiyun.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.utils.WeiyunUtils;
import com.tencent.weiyungallery.host.CompressorHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives whatever an album callback delivers, whether a ShareAlbumDir, a list of files or an
     * Integer error code; an error therefore surfaces as a failed cast where the answer is used.
     */
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
    /** "added jobKey" and "jobKey state progress" notices, in order. */
    private final List<String> notices = new ArrayList<>();
    private final List<UploadStatus> done = new ArrayList<>();
    private final UploadListener listener = new UploadListener() {
        @Override public void onTaskAdded(String flowId, long jobKey) { notices.add("added " + jobKey); }
        @Override public void onTaskChanged(String flowId, long jobKey, UploadStatus status, boolean removed) {
            notices.add(jobKey + " " + status.state + " " + status.progress);
            // States 5 and above count as finished; the tests see 5 for success and 6 for failure.
            if (status.state >= 5) done.add(status);
        }
    };
    private UploadManager uploads;
    private ShareAlbumDir album;
    private String uid;

    @Before
    public void logInAndMakeAnAlbum() throws Exception {
        uid = TestLogin.logIn();
        AccountManager sdk = AccountManager.getInstance();
        sdk.getShareAlbumManager().createAlbum("Trip", 0, "", new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        // Blocks until createAlbum answers, and every later step uploads into this album's key.
        album = (ShareAlbumDir) await();
        uploads = sdk.getUploadManager();
        uploads.addListener(listener);
    }

    @Test
    public void twoPhotosReachTheAlbumWithTheirBytes() throws Exception {
        File a = photo("a.jpg", 70000);
        File b = photo("b.jpg", 30000);
        // A batch of two, with the jobs given indexes 1 and 2.
        UploadBatch batch = UploadInfo.createBatch(2, "");
        uploads.addJob(info(a, hex(album.albumKey), batch, 1), true, true, null);
        uploads.addJob(info(b, hex(album.albumKey), batch, 2), true, true, null);
        waitDone(2);

        for (UploadStatus status : done) {
            assertEquals(5, status.state);
            assertEquals(100, status.progress);
        }
        // The second word of the first notice is the jobKey of the first job added.
        String first = notices.get(0).split(" ")[1];
        assertEquals("added " + first, notices.get(0));
        // Some notice must show that job in state 3 with a progress from 1 to 99, proving that
        // progress between start and end was reported.
        assertTrue(notices.toString(), notices.stream().anyMatch(n -> n.matches(first + " 3 [1-9][0-9]?")));
        List<WeiyunFile> files = photos();
        assertEquals(2, files.size());
        for (WeiyunFile file : files) {
            File local = file.fileName.equals("a.jpg") ? a : b;
            // The bytes behind thumbUrl must match the local file exactly, so the random content
            // arrived unaltered.
            try (InputStream in = new URL(file.thumbUrl).openStream()) {
                assertArrayEquals(Files.readAllBytes(local.toPath()), in.readAllBytes());
            }
            assertEquals(local.length(), file.fileSize);
        }
    }

    @Test
    public void onlyOnWifiJobsWaitForWifiAndACancelledOneIsLeftOut() throws Exception {
        // After this call the jobs added below wait in state 4 with error code 1810004 until a
        // wifi network is reported.
        WeiyunLiteStatus.getInstance().setTransferMode(0, true, uid);
        String key = hex(album.albumKey);
        uploads.addJob(info(photo("a.jpg", 5000), key, null, 0), true, false, null);
        uploads.addJob(info(photo("b.jpg", 5000), key, null, 0), true, false, null);
        List<UploadTask> waiting = uploads.getJobs(key);
        assertEquals(2, waiting.size());
        long cancelled = waiting.get(1).getId();
        // Cancels the second job; it stays listed under the album until deleteJob removes it.
        uploads.cancelJob(cancelled, false, true, true);
        // The notice "jobKey 4 0" shows the first job waiting with no progress.
        waitFor(waiting.get(0).getId() + " 4 0");
        assertEquals(1810004, waiting.get(0).getStatus().errorCode);

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow now reports a connected wifi network, and the refresh that follows lets the
        // manager notice it and start the waiting job.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AccountManager.getInstance().getLoginManager().refresh(null);
        waitDone(1);

        assertEquals(1, photos().size());
        assertEquals("a.jpg", photos().get(0).fileName);
        // Once the first job has finished, only the cancelled job remains among the album's jobs.
        assertEquals(cancelled, uploads.getJobs(key).get(0).getId());
        uploads.deleteJob(cancelled);
        assertEquals(0, uploads.getJobs(key).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargePhotoIsSentCompressed() throws Exception {
        CompressorHost.install(app);
        try {
            // A 1600x1300 bitmap is scaled so its height becomes 1200: 1600 × 1200 / 1300 is about
            // 1476.9, which gives the 1476x1200 asserted below.
            Bitmap bitmap = Bitmap.createBitmap(1600, 1300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            File large = new File(app.getFilesDir(), "large.jpg");
            try (FileOutputStream out = new FileOutputStream(large)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // a manager of this test's application, which the compressor binds to
            UploadManager manager = new UploadManager(app);
            manager.addJob(info(large, hex(album.albumKey), null, 0), true, true, listener);
            waitDone(1);
        } finally {
            // Cleared in finally so that later tests in the same run start without this property.
            System.clearProperty("robolectric.bindRealServices");
        }
        WeiyunFile sent = photos().get(0);
        try (InputStream in = new URL(sent.thumbUrl).openStream()) {
            Bitmap received = BitmapFactory.decodeStream(in);
            assertEquals("1476x1200", received.getWidth() + "x" + received.getHeight());
        }
    }

    @Test
    public void uploadToAnUnknownAlbumFailsWithTheServersCode() throws Exception {
        // The key is built from bytes the server knows no album for, so the job ends in state 6
        // with the server's code 190011.
        uploads.addJob(info(photo("a.jpg", 100), hex("nosuchalbum".getBytes()), null, 0), true, true, null);
        waitDone(1);
        assertEquals(6, done.get(0).state);
        assertEquals(190011, done.get(0).errorCode);
    }

    private UploadInfo info(File file, String dirKey, UploadBatch batch, int index) {
        // The same key is passed as both directory arguments, with a fixed owner and album name.
        return UploadInfo.create(0, "owner", "Trip", dirKey, dirKey, file.getPath(), false, batch, index);
    }

    private File photo(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes each photo's content the same on every run.
        new Random(size).nextBytes(bytes);
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String hex(byte[] key) {
        return WeiyunUtils.toHexString(key);
    }

    /**
     * Each call asks the server again, so the list shows the album's current state; an error code
     * put on the queue fails the cast.
     */
    private List<WeiyunFile> photos() throws InterruptedException {
        AccountManager.getInstance().getShareAlbumManager().fetchAlbumPhotos(album.albumKey,
                new ShareAlbumFileListCallback() {
                    @Override public void onSuccess(List<WeiyunFile> files, boolean isLast) { got.add(files); }
                    @Override public void onError(int code, String msg, boolean isLast) { got.add(code); }
                });
        return (List<WeiyunFile>) await();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callbacks posted to the main looper run only when idle() drains it, so each round drains it
     * and then sleeps 10 ms, for up to about 10 seconds; a failure prints every notice.
     */
    private void waitDone(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && done.size() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(notices.toString(), count, done.size());
    }

    private void waitFor(String notice) throws InterruptedException {
        for (int i = 0; i < 1000 && !notices.contains(notice); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(notices.toString(), notices.contains(notice));
    }

    /**
     * Up to 500 rounds of draining the looper and polling for 10 ms, about 5 seconds, before the
     * test fails.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Object item = got.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("no answer");
    }
}
