/*
 * Robolectric tests of DownloadManager against the server installed by WnsMainHost: each test
 * uploads an album file through the SDK and an HTTP PUT, then downloads it and checks the bytes on
 * disk. The listener forwards every progress update into got, and progressUntil reads updates
 * until a given state and error code arrive. The network type is set on the ConnectivityManager
 * shadow, and deleting the server's stored file shows whether a later download uses the network or
 * a local copy.
 */
package com.tencent.weiyun.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.cmd.UDCmdChannelImpl;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.utils.FileDigest;
import com.tencent.weiyun.utils.WeiyunUtils;
import com.tencent.weiyungallery.broadcast.NetWorkChangeReceiver;
import com.tencent.weiyungallery.utils.StorageUtils;
import com.tencent.wns.service.WnsMain;
import com.tencent.wns.service.WnsMainHost;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Only onProgress feeds the queue; added-job notices are ignored.
     */
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override public void onAddJob(String requestId, long taskId) { }
        @Override public void onProgress(String requestId, long taskId, DownloadStatus progress, boolean forceUpdate) {
            got.add(progress);
        }
    };
    private Application app;
    private WnsMain server;
    private String uploadUrl;
    private String uid;

    /**
     * Like TestLogin.awaitAnswer, but with 1000 rounds, about ten seconds, to leave room for
     * downloads.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object item = got.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("no answer");
    }

    /** The states the listener saw until the given one, which comes with its progress last. */
    private List<DownloadStatus> progressUntil(int state, int errorCode) throws InterruptedException {
        // Keeps every status, including those of other states, so callers can look back with
        // sawState.
        List<DownloadStatus> seen = new ArrayList<>();
        DownloadStatus progress;
        do {
            seen.add(progress = (DownloadStatus) await());
        } while (progress.state != state || progress.errorCode != errorCode);
        return seen;
    }

    private static boolean sawState(List<DownloadStatus> seen, int state) {
        for (DownloadStatus progress : seen) {
            if (progress.state == state) return true;
        }
        return false;
    }

    private void setNetwork(int type) {
        // Makes a connected network of the given type the active one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Before
    public void startAndLogIn() {
        app = RuntimeEnvironment.getApplication();
        // The server is kept so tests can reach its file store.
        server = WnsMainHost.install(app);
        uid = TestLogin.logIn();
    }

    /** A file of an album on the server, as the app asks for it. */
    private DownloadFile albumFile(String name, byte[] bytes) throws Exception {
        AccountManager.getInstance().getShareAlbumManager().createAlbum("Trip", 0, "", new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        ShareAlbumDir album = (ShareAlbumDir) await();
        CommandManager.getInstance().postUploadShareAlbumFile(WeiyunFile.createUploadFile("/sdcard/" + name, name,
                new String(album.albumKey), bytes.length, new byte[] { 1 }, "md5", 0, 1, 0), "", "", 0, 0,
                new ShareAlbumUploadFileCallback() {
                    @Override public void onSuccess(WeiyunFile file) { got.add(file); }
                    @Override public void onFailure(WeiyunFile file, int code, String msg) { got.add(code); }
                });
        WeiyunFile uploaded = (WeiyunFile) await();
        // Kept so tests can find and delete the server's stored copy through the URL path.
        uploadUrl = uploaded.cosUploadInfo;
        // The bytes themselves go up by an HTTP PUT to the returned URL, which must answer 200.
        HttpURLConnection put = (HttpURLConnection) new URL(uploadUrl).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        assertEquals(200, put.getResponseCode());
        // The SHA is computed from a cache copy named sha, which each call overwrites.
        File local = new File(app.getCacheDir(), "sha");
        Files.write(local.toPath(), bytes);
        // The fields come from the upload answer and the album, with the album key passed as hex
        // text.
        return DownloadFile.create(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON.getKey(), uploaded.fileId, name,
                FileDigest.computeSha(local.getPath()), bytes.length, 1, uploaded.dirOwnerUid,
                WeiyunUtils.toHexString(album.albumKey), uploaded.thumbUrl);
    }

    @Test
    public void downloadsAnAlbumFileThenFindsTheCopyWithoutATransfer() throws Exception {
        // 200000 bytes from a seeded Random give the same content on every run.
        byte[] bytes = new byte[200000];
        new Random(1).nextBytes(bytes);
        DownloadFile file = albumFile("sea.jpg", bytes);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        File dir = new File(app.getFilesDir(), "saved");
        dir.mkdirs();

        AccountManager.getInstance().getDownloadManager().addTask(file, dir.getPath(), true, true, listener);
        // State 4 with error 0 ends the download, and state 2 is taken as the network transfer, so
        // it must appear now and not on the second run.
        List<DownloadStatus> seen = progressUntil(4, 0);
        assertTrue(sawState(seen, 2));
        File saved = new File(dir, "sea.jpg");
        assertEquals(saved.getAbsolutePath(), seen.get(seen.size() - 1).localPath);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // The manager records the saved path under the user, the file id and the SHA.
        assertEquals(Collections.singletonList(saved.getAbsolutePath()), AccountManager.getInstance().getLocalPaths(uid,
                file.fileId, file.sha));

        // with the server's copy gone, only the one on disk can answer
        assertTrue(server.getFileServer().getFile(new URL(uploadUrl).getPath().substring(1)).delete());
        AccountManager.getInstance().getDownloadManager().addTask(file, dir.getPath(), true, true, listener);
        seen = progressUntil(4, 0);
        // The same task again must finish without state 2 and point at the file already saved.
        assertFalse(sawState(seen, 2));
        assertEquals(saved.getAbsolutePath(), seen.get(seen.size() - 1).localPath);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aCopyInAnotherFolderIsCopiedAndKeptInPlace() throws Exception {
        byte[] bytes = "the user's photo".getBytes();
        DownloadFile file = albumFile("own.jpg", bytes);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        File first = new File(app.getFilesDir(), "first");
        File second = new File(app.getFilesDir(), "second");
        first.mkdirs();
        second.mkdirs();
        DownloadManager downloads = AccountManager.getInstance().getDownloadManager();
        downloads.addTask(file, first.getPath(), true, true, listener);
        progressUntil(4, 0);

        // with the server's copy gone, only the one in the first folder can answer
        assertTrue(server.getFileServer().getFile(new URL(uploadUrl).getPath().substring(1)).delete());
        // Asking for a second folder must copy from the first rather than move it, since the
        // server can no longer supply the file.
        downloads.addTask(file, second.getPath(), true, true, listener);
        progressUntil(4, 0);
        assertTrue("the earlier copy must stay", new File(first, "own.jpg").exists());
        assertArrayEquals(bytes, Files.readAllBytes(new File(second, "own.jpg").toPath()));
    }

    @Test
    public void anAlbumPhotoIsSavedIntoTheDeviceSaveFolder() throws Exception {
        byte[] bytes = "an album photo".getBytes();
        DownloadFile file = albumFile("beach.jpg", bytes);
        setNetwork(ConnectivityManager.TYPE_WIFI);

        // Using the default folder from StorageUtils must also end in state 4 with the file
        // written there.
        AccountManager.getInstance().getDownloadManager().addTask(file, StorageUtils.getDefaultSaveDir(), true, true, listener);
        progressUntil(4, 0);
        assertArrayEquals(bytes, Files.readAllBytes(new File(StorageUtils.getDefaultSaveDir(), "beach.jpg").toPath()));
    }

    @Test
    public void wifiOnlyTransferWaitsOnMobileAndGoesOnWhenWifiReturns() throws Exception {
        byte[] bytes = "hello from the album".getBytes();
        DownloadFile file = albumFile("note.txt", bytes);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        WeiyunLiteStatus.getInstance().setTransferMode(0, true, uid);
        File dir = new File(app.getFilesDir(), "wifi");
        dir.mkdirs();

        DownloadManager downloads = AccountManager.getInstance().getDownloadManager();
        downloads.addTask(file, dir.getPath(), false, false, listener);
        // With this mode on a mobile network, the job stops in state 1 with error 1810004 and
        // writes nothing.
        progressUntil(1, 1810004);
        // The waiting job is still listed under the file's pDirKey.
        List<DownloadInfo> tasks = downloads.getTasks(file.pDirKey);
        assertEquals(1, tasks.size());
        assertEquals(file.fileId, tasks.get(0).fileId);
        assertEquals(1, tasks.get(0).status.state);
        assertFalse(new File(dir, "note.txt").exists());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The receiver is called by hand with the connectivity intent so the waiting job learns
        // that wifi is back.
        new NetWorkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        progressUntil(4, 0);
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "note.txt").toPath()));
    }

    @Test
    public void aStoredJobGoesOnWhenTheUserLogsInAgain() throws Exception {
        byte[] bytes = "kept across logins".getBytes();
        DownloadFile file = albumFile("kept.txt", bytes);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Here the mode's flag is false, yet the job still waits on mobile in the same state.
        WeiyunLiteStatus.getInstance().setTransferMode(0, false, uid);
        File dir = new File(app.getFilesDir(), "kept");
        dir.mkdirs();
        DownloadManager downloads = AccountManager.getInstance().getDownloadManager();
        // With no per-task listener, the test listens on the manager itself; the manager comes
        // from AccountManager.getInstance(), so finally removes the listener to keep it from
        // lingering.
        downloads.addListener(listener);
        try {
            downloads.addTask(file, dir.getPath(), false, false, null);
            progressUntil(1, 1810004);
            AccountManager.getInstance().getLoginManager().logout();
            // Logging out empties the task list, but the job is kept and finishes in state 4 after
            // wifi returns and the user logs in again.
            assertTrue(downloads.getTasks(file.pDirKey).isEmpty());

            setNetwork(ConnectivityManager.TYPE_WIFI);
            TestLogin.logIn();
            progressUntil(4, 0);
            assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "kept.txt").toPath()));
        } finally {
            downloads.removeListener(listener);
        }
    }
}
