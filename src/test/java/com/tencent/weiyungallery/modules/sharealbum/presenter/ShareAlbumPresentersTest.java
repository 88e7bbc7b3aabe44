/*
 * Drives the share-album presenters for a logged-in account under Robolectric. Every message they
 * post is collected on a main-looper Handler, and each test step asserts on the message it waits
 * for. The tests create albums through AlbumCreator, then cover listing and deletion, an upload
 * through AlbumLoader, the album feed's likes and comments, and the feed tab's empty view.
 * Presenters may answer from other threads, so await pumps the main looper and polls the shared
 * list. It consumes everything up to and including the first match, so a later await never sees an
 * older message with the same code.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.util.Pair;
import android.view.View;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.callback.ShareAlbumAddFeelingCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.ResponseData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.modules.sharealbum.model.ShareAlbumFeedPresenter;
import com.tencent.weiyungallery.modules.sharealbum.ui.FeedFragment;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareAlbumPresentersTest {

    /**
     * Application context, used only for a private files directory that holds the upload fixture.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the handler appends on the main looper while await scans and trims it;
     * await also locks it around its scan-and-clear, which is a compound step.
     */
    private final List<Message> got = Collections.synchronizedList(new ArrayList<Message>());
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            // The looper recycles a Message after handleMessage returns, so a copy is kept;
            // storing msg itself would let a later message overwrite its fields.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            got.add(copy);
        }
    };

    /** The first message with this code after the last one awaited, waiting for it. */
    private Message await(int what) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep each, about ten seconds plus idle time, before the
        // AssertionError.
        for (int i = 0; i < 1000; i++) {
            // Idling runs pending main-looper work, including messages posted from other threads,
            // so the handler has recorded them before the scan.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (got) {
                for (int j = 0; j < got.size(); j++) {
                    if (got.get(j).what == what) {
                        Message msg = got.get(j);
                        // Drops the match and everything before it. With codes [100, 101, 100]
                        // queued, await(101) returns the second and leaves [100]. Earlier messages
                        // with other codes are lost too, so a test must await codes in the order
                        // they arrive.
                        got.subList(0, j + 1).clear();
                        return msg;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + " in " + got);
    }

    @Before
    public void logIn() {
        TestLogin.logIn();
    }

    private AlbumDir create(String name) throws InterruptedException {
        // The creator reports through the same screen handler; the album dir is read only after
        // message 1000 has arrived.
        AlbumCreator creator = new AlbumCreator(screen);
        creator.createAlbum(name, 0, "");
        await(1000);
        return creator.getAlbumDir();
    }

    @Test
    public void createdAlbumsAreListedAndTheOwnerDeletesOne() throws Exception {
        AlbumDir trip = create("Trip");
        assertEquals("Trip", trip.name);
        create("Home");
        ShareAlbumListPresenter list = new ShareAlbumListPresenter(screen);
        list.refresh();
        await(100);
        int count = list.getAlbumDirs().size();
        // At least the two albums just created; the lower bound allows for albums the account
        // already lists.
        assertTrue(count >= 2);

        list.deleteAlbum(trip.albumKey);
        // Deletion answers with 101, whose obj is the removed AlbumDir; the presenter's own list
        // is already one shorter before any refresh.
        AlbumDir removed = (AlbumDir) await(101).obj;
        assertArrayEquals(trip.albumKey, removed.albumKey);
        assertEquals(count - 1, list.getAlbumDirs().size());
        // A fresh refresh checks that the deletion holds on a refetch and not only in the local
        // list.
        list.refresh();
        await(100);
        assertEquals(count - 1, list.getAlbumDirs().size());
    }

    @Test
    public void aServerErrorReachesTheScreenAsItsMessage() throws Exception {
        // Key of an album that was never created; the failure reaches the screen as message -100
        // whose obj is the error text.
        new ShareAlbumListPresenter(screen).deleteAlbum("nosuchalbum".getBytes());
        assertEquals("The album does not exist", await(-100).obj);
    }

    @Test
    public void anUploadIsShownWhileItRunsAndThenWithTheStoredFile() throws Exception {
        AlbumDir trip = create("Trip");
        AlbumLoader loader = new AlbumLoader(screen, trip.albumKey);
        // The upload listener is registered before any upload starts, so progress messages reach
        // this screen.
        loader.registerUploadListener();
        loader.reload();
        // Reload posts 100 once the cache holds the album dir, then 101 with the photo list, which
        // is empty for a new album.
        await(100);
        assertEquals("Trip", AlbumCache.getInstance().getAlbumDir().name);
        await(101);
        assertEquals(0, loader.getPhotoItems().size());

        File local = new File(app.getFilesDir(), "a.jpg");
        // Five known bytes, so the stored copy can later be compared byte for byte.
        Files.write(local.toPath(), new byte[] { 1, 2, 3, 4, 5 });
        PhotoItem photo = new PhotoItem();
        // The local path goes in thumbUrl, which serves as the upload's source.
        photo.thumbUrl = local.getPath();
        List<PhotoItem> photos = new ArrayList<PhotoItem>();
        photos.add(photo);
        loader.startUpload(photos, "");
        // Two progress messages, 102 then 103, each carrying the same PhotoItem.
        assertEquals(photo, await(102).obj);
        assertEquals(photo, await(103).obj);

        // Message 107 pairs the stored WeiyunFile with the item it came from; the cast is
        // unchecked.
        Pair<WeiyunFile, PhotoItem> stored = (Pair<WeiyunFile, PhotoItem>) await(107).obj;
        assertEquals(photo, stored.second);
        assertEquals("a.jpg", stored.first.fileName);
        assertEquals("a.jpg", photo.fileName);
        assertEquals(5, photo.uploadTask.state);
        // After storage, thumbUrl has been replaced by a URL whose content equals the five
        // uploaded bytes.
        try (InputStream in = new URL(photo.thumbUrl).openStream()) {
            assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, in.readAllBytes());
        }

        // Refreshing posts 101 again, now with the one stored photo, which the cache also counts
        // in its first photo-type slot.
        loader.refreshPhotos();
        await(101);
        assertEquals(1, loader.getPhotoItems().size());
        assertEquals(1, AlbumCache.getInstance().countPhotoTypes()[0]);
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(photo.getFileId());
        // A movie is built from file ids; message 108 carries the MvItem, whose first photo must
        // be the uploaded one.
        loader.createMv(ids);
        assertEquals(photo.getFileId(), ((MvItem) await(108).obj).photos.get(0).getFileId());
    }

    /**
     * Publishes a text post straight through the account's share album manager and blocks until
     * the callback posts code 1. The failure callback posts nothing, so a failed publish shows up
     * as await's AssertionError after its timeout.
     */
    private void post(byte[] albumKey, String text) throws InterruptedException {
        AccountManager.getInstance().getShareAlbumManager().publishShuoshuo(albumKey, text, new ShareAlbumAddFeelingCallback() {
            @Override public void onSuccess(ResponseData result) { screen.sendEmptyMessage(1); }
            @Override public void onFailure(int errorCode, String errorMsg) { }
        });
        await(1);
    }

    @Test
    public void theAlbumFeedHoldsItsPhotosAndTextPostsAndLikesAndCommentsChangeIt() throws Exception {
        AlbumDir trip = create("Trip");
        // A post in another album; the feed assertions below show that it is not part of trip's
        // feed.
        post(create("Home").albumKey, "Elsewhere");
        // Puts a file into trip directly through the command manager, bypassing the loader, so the
        // feed holds one photo; as in post, the callback posts 1.
        CommandManager.getInstance().postUploadShareAlbumFile(WeiyunFile.createUploadFile("/sdcard/a.jpg", "a.jpg",
                new String(trip.albumKey), 1234, new byte[] { 1 }, "md5", 0, 1, 0), "", "", 0, 0,
                new ShareAlbumUploadFileCallback() {
                    @Override public void onSuccess(WeiyunFile file) { screen.sendEmptyMessage(1); }
                    @Override public void onFailure(WeiyunFile file, int code, String msg) { }
                });
        await(1);
        post(trip.albumKey, "Hello");
        ShareAlbumFeedPresenter feed = new ShareAlbumFeedPresenter(screen, trip.albumKey, new ArrayList<PhotoItem>());
        feed.loadFeeds();
        await(114);
        // Two items, the text post first and the photo second; "Elsewhere" is not among them.
        assertEquals(2, feed.getPhotoItems().size());
        assertEquals(1, feed.getShuoShuoCount());
        ShuoShuoItem text = (ShuoShuoItem) feed.getPhotoItems().get(0);
        PhotoItem photo = feed.getPhotoItems().get(1);
        assertEquals("Hello", text.text);
        assertEquals("a.jpg", photo.fileName);

        // Liking waits for 112 and then sets the like flag on the same item object.
        feed.likePhoto(text);
        await(112);
        assertTrue(text.isLikedByMe());
        // Commenting (115) and deleting the comment (116) both change photo.comments in place.
        feed.commentPhoto(photo, "Nice");
        await(115);
        assertEquals("Nice", photo.comments.get(0).content);
        feed.deleteComment(photo, photo.comments.get(0));
        await(116);
        assertEquals(0, photo.comments.size());
        // Reloading from scratch shows that the like and the comment removal persist, with the
        // items in the same order as before.
        feed.loadFeeds();
        await(114);
        assertTrue(feed.getPhotoItems().get(0).isLikedByMe());
        assertEquals(0, feed.getPhotoItems().get(1).comments.size());
    }

    @Test
    public void theFeedTabShowsTheEmptyViewUntilTheAlbumHoldsSomething() throws Exception {
        AlbumDir trip = create("Trip");
        // Reload runs first, so the cache holds trip's entry before the fragment, built without
        // arguments, is attached.
        new AlbumLoader(screen, trip.albumKey).reload();
        await(101);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FeedFragment fragment = FeedFragment.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View empty = fragment.getView().findViewById(R.id.empty_view);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // A fixed 30 rounds, about 300 ms: the expected state is one that should not change, so
        // there is no condition to poll for.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());

        post(trip.albumKey, "Hello");
        // Pausing and resuming the host is what brings the new post into the fragment; the loop
        // then polls up to 500 rounds, about five seconds.
        host.pause().resume();
        for (int i = 0; i < 500 && empty.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
