/*
 * Drives FeedsPresenter against the album server. The presenter's handler and the red-point
 * subscriber push into one queue, read by await. asMember42 sends requests as another user, 42,
 * through the WNS service and waits for their result code. albumWithPhoto creates an album,
 * uploads one photo and has member 42 join, which gives the feed and message tests their data.
 * settle runs the main looper for a while so that pushes, and the fetches they trigger, finish
 * before the next step.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.cmd.WnsClientProxy;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.favorite.RedPointHelper;
import com.tencent.weiyungallery.favorite.RedPointMessage;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.wns.service.AlbumWire;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class FeedsPresenterTest {
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
    /**
     * Built anew for each test; its messages go through the main looper, and only msg.what is
     * queued.
     */
    private final FeedsPresenter presenter = new FeedsPresenter(new Handler(Looper.getMainLooper(), msg -> got.add(msg.what)));
    private ShareAlbumDir album;
    private WeiyunFile photo;

    private Object await() throws InterruptedException {
        return TestLogin.awaitAnswer(got);
    }

    /** Lets pushes and the fetches they start run out. */
    private void settle() throws InterruptedException {
        // About 300 ms of main-looper idling, in 30 short steps.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Subscribe
    public void onRedPoint(RedPointMessage message) {
        got.add(message);
    }

    @Before
    public void startAndLogIn() {
        TestLogin.logIn();
    }

    /** An album of the current user holding one photo, which member 42 joins. */
    private void albumWithPhoto() throws Exception {
        // A result or an error code lands in got, and the cast in the next step tells which one
        // arrived.
        AccountManager.getInstance().getShareAlbumManager().createAlbum("Trip", 0, "", new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        album = (ShareAlbumDir) await();
        CommandManager.getInstance().postUploadShareAlbumFile(WeiyunFile.createUploadFile("/sdcard/a.jpg", "a.jpg",
                new String(album.albumKey), 1234, new byte[] { 1 }, "md5", 0, 1, 0), "", "", 0, 0,
                new ShareAlbumUploadFileCallback() {
                    @Override public void onSuccess(WeiyunFile file) { got.add(file); }
                    @Override public void onFailure(WeiyunFile file, int code, String msg) { got.add(code); }
                });
        photo = (WeiyunFile) await();
        asMember42("FetchShareAlbum", album.albumKey);
    }

    /** A request of member 42 from another device. */
    private void asMember42(String cmd, Object... args) throws Exception {
        Object[] values = new Object[args.length + 1];
        // The member id comes first, then the arguments; for example asMember42("FetchShareAlbum",
        // key) packs [42L, key].
        values[0] = 42L;
        System.arraycopy(args, 0, values, 1, args.length);
        LinkedBlockingQueue<Integer> done = new LinkedBlockingQueue<>();
        WnsClientProxy.getInstance().getWnsService().transfer(cmd, 60000, AlbumWire.pack(values),
                result -> done.add(result.getBizResultCode()));
        // poll returns null after 5 seconds, and unboxing that null fails the test; a non-zero
        // code fails the equality.
        assertEquals(0, (int) done.poll(5, TimeUnit.SECONDS));
        // The request may push updates to this client, so they are let run before the caller
        // continues.
        settle();
    }

    private FeedData firstFeed() throws InterruptedException {
        // Reloads from the server, so each call reflects the latest likes and comments.
        presenter.loadFeeds(false);
        assertEquals(presenter.FEED_MSG_FIRST, await());
        return presenter.getFeeds().get(0);
    }

    @Test
    public void likeAndCommentReachTheServerAndChangeTheCounts() throws Exception {
        albumWithPhoto();
        FeedData feed = firstFeed();
        assertEquals(photo.fileId, feed.primaryItem.getFileId());
        assertEquals(0, feed.likeUsers.size());

        // The current liked flag is passed in along with the item.
        presenter.likePhoto(feed.primaryItem, feed.liked);
        assertEquals(presenter.FEED_LIKE_SUCCESS, await());
        // The count is read from a reloaded feed, so it reflects the server.
        feed = firstFeed();
        assertEquals(1, feed.likeUsers.size());
        assertTrue(feed.liked);

        presenter.addComment(feed.title, feed.primaryItem, "Nice");
        assertEquals(presenter.FEED_ADD_COMMENT_SUCCESS, await());
        // The presenter's cached feed shows the new comment right after the success message, with
        // no reload.
        assertEquals("Nice", presenter.getFeeds().get(0).comments.get(0).content);
        presenter.deleteComment(feed.title, feed.primaryItem, presenter.getFeeds().get(0).comments.get(0).commentId);
        assertEquals(presenter.FEED_DELETE_COMMENT_SUCCESS, await());
        assertEquals(0, presenter.getFeeds().get(0).comments.size());
        // A reload confirms the server no longer has the comment either.
        assertEquals(0, firstFeed().comments.size());
    }

    @Test
    public void messagesPageThroughMoreThanOnePage() throws Exception {
        albumWithPhoto();
        for (int i = 0; i < 20; i++) {
            // Each comment is confirmed by a result code of 0 before the next is sent.
            asMember42("AddShareAlbumFileCommentWithItem", photo.fileId, album.albumKey, "c" + i, 0, "", "", "");
        }
        presenter.loadFirstPage();
        assertEquals(presenter.MESSAGE_MSG_FIRST, await());
        // The first page stops at 20 users, and loadMore must add to that list instead of
        // replacing it.
        assertEquals(20, presenter.getUsers().size());
        presenter.loadMore();
        assertEquals(presenter.MESSAGE_MSG_MORE, await());
        assertTrue(presenter.getUsers().size() > 20);
    }

    @Test
    public void anEmptyFeedListLeavesNoFeeds() throws Exception {
        // No album is created in this test, and an empty list still answers FEED_MSG_FIRST.
        presenter.loadFeeds(false);
        assertEquals(presenter.FEED_MSG_FIRST, await());
        assertEquals(0, presenter.getFeeds().size());
    }

    @Test
    public void aCommentByAnotherMemberRaisesTheRedPointCount() throws Exception {
        albumWithPhoto();
        // Any event from the first-launch check is settled before registering, so it does not land
        // in the queue.
        new RedPointHelper().checkFirstLaunch();
        settle();
        EventCenter.getInstance().registerDefault(this);
        try {
            asMember42("AddShareAlbumFileCommentWithItem", photo.fileId, album.albumKey, "Hi", 0, "", "", "");
            Object event = await();
            // The count adds up: 1 after the first comment by member 42, 2 after the second.
            assertEquals(1, ((RedPointMessage) event).count);
            asMember42("AddShareAlbumFileCommentWithItem", photo.fileId, album.albumKey, "Hi again", 0, "", "", "");
            assertEquals(2, ((RedPointMessage) await()).count);
        } finally {
            // Unregistered in finally so that the event center does not keep this instance after a
            // failure.
            EventCenter.getInstance().unregister(this);
        }
    }
}
