/*
 * Robolectric tests that drive the share-album manager, raw service transfers and the POI service
 * against the server the SDK talks to after login. Every callback, on success or error, puts one
 * item into the queue got, and await runs the main looper until an item arrives. Error branches
 * add a code instead of the expected object, so a failure shows up as a cast error or a failed
 * assertion. Each request is awaited before the next is sent, which keeps answers in order; pushed
 * messages land in the same queue.
 */
package com.tencent.weiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;
import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;
import com.tencent.weiyun.callback.ShareAlbumListCallback;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;
import com.tencent.weiyun.callback.PoiFetchListener;
import com.tencent.weiyun.callback.ShareAlbumModifyCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.cmd.PushMessage;
import com.tencent.weiyun.cmd.WnsClientProxy;
import com.tencent.weiyun.data.FeedEntity;
import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.wns.service.AlbumWire;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareAlbumServiceTest {

    /**
     * Shared by all callbacks and the host's push handler; LinkedBlockingQueue lets them add from
     * any thread while the test polls.
     */
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();

    private Object await() throws InterruptedException {
        return TestLogin.awaitAnswer(got);
    }

    /**
     * Reused for both creates, which works because each answer is taken before the next request
     * goes out.
     */
    private final ShareAlbumCreateCallback created = new ShareAlbumCreateCallback() {
        @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
        @Override public void onError(int code, String msg) { got.add(code); }
    };
    private final ShareAlbumListCallback listed = new ShareAlbumListCallback() {
        @Override public void onSuccess(List<ShareAlbumDir> albums, boolean isLast) { got.add(albums); }
        @Override public void onError(int code, String msg, boolean isLast) { got.add(code); }
    };
    private final ShareAlbumFetchCallback fetched = new ShareAlbumFetchCallback() {
        @Override public void onSuccess(ShareAlbumDir dir, boolean isLast) { got.add(dir); }
        // Unlike the others, this one adds code and message as one string, so a test can assert a
        // specific refusal.
        @Override public void onError(int code, String msg, boolean isLast) { got.add(code + " " + msg); }
    };

    /**
     * Returns the current album list from the server, so tests can compare counts before and after
     * a change.
     */
    private List<ShareAlbumDir> albums() throws InterruptedException {
        AccountManager.getInstance().getShareAlbumManager().fetchShareAlbumList(listed);
        return (List<ShareAlbumDir>) await();
    }

    private String me;

    @Before
    public void startAndLogIn() {
        AccountManager sdk = AccountManager.getInstance();
        // The host callback only forwards push messages into got; its other answers are empty or
        // null.
        sdk.init(sdk.getConfig(), RuntimeEnvironment.getApplication(), new HostCallback() {
            @Override public void onSessionExpired() { }
            @Override public String getGuid() { return null; }
            @Override public int getAppFlags() { return 0; }
            @Override public VideoCompressConfig getCompressConfig() { return null; }
            @Override public void onPushMessages(List<PushMessage> msgs) { got.addAll(msgs); }
        }, null);
        // Logging in first waits for the SDK's start answers, as TestLogin describes.
        me = TestLogin.logIn();
    }

    @Test
    public void albumsFilesCommentsLikesAndFeedThroughTheServer() throws Exception {
        ShareAlbumManager albums = AccountManager.getInstance().getShareAlbumManager();
        // Later counts are taken relative to this one, since the list may not start empty.
        int before = albums().size();

        albums.createAlbum("Trip", 0, "Summer", created);
        ShareAlbumDir trip = (ShareAlbumDir) await();
        albums.createAlbum("Home", 0, "", created);
        ShareAlbumDir home = (ShareAlbumDir) await();
        assertEquals(me, trip.owner.uid);
        assertEquals(before + 2, albums().size());

        // Null fields are left as they were: the description set at creation is still Summer
        // afterwards.
        albums.modifyShareAlbum(trip.albumKey, "Trip 2024", null, null, null, null, new ShareAlbumModifyCallback() {
            @Override public void onSuccess() { got.add("renamed"); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        assertEquals("renamed", await());
        albums.fetchShareAlbum(trip.albumKey, fetched);
        ShareAlbumDir renamed = (ShareAlbumDir) await();
        assertEquals("Trip 2024", renamed.name);
        assertEquals("Summer", renamed.description);

        // The album key bytes become a String here; the name is sent percent-encoded and is
        // expected back decoded, so a%20b.jpg returns as a b.jpg.
        CommandManager.getInstance().postUploadShareAlbumFile(WeiyunFile.createUploadFile("/sdcard/a.jpg", "a%20b.jpg",
                new String(trip.albumKey), 1234, new byte[] { 1 }, "md5", 0, 1, 0), "", "", 0, 0,
                new ShareAlbumUploadFileCallback() {
                    @Override public void onSuccess(WeiyunFile file) { got.add(file); }
                    @Override public void onFailure(WeiyunFile file, int code, String msg) { got.add(code); }
                });
        WeiyunFile uploaded = (WeiyunFile) await();
        // The upload answer must carry an upload URL on the loopback address.
        assertTrue(uploaded.cosUploadInfo.startsWith("http://127.0.0.1:"));
        albums.fetchAlbumPhotos(trip.albumKey, new ShareAlbumFileListCallback() {
            @Override public void onSuccess(List<WeiyunFile> files, boolean isLast) { got.add(files); }
            @Override public void onError(int code, String msg, boolean isLast) { got.add(code); }
        });
        List<WeiyunFile> files = (List<WeiyunFile>) await();
        assertEquals(1, files.size());
        assertEquals("a b.jpg", files.get(0).fileName);
        assertEquals(1234, files.get(0).fileSize);

        // A comment answers with its id as a String, so only the type is checked.
        albums.commentFile(uploaded.fileId, trip.albumKey, "Nice", 0, "", "", "", new ShareAlbumFileCommentCallback() {
            @Override public void onSuccess(String commentId) { got.add(commentId); }
            @Override public void onFailure(int code, String msg) { got.add(code); }
        });
        assertTrue(await() instanceof String);
        albums.likeFile(uploaded.fileId, trip.albumKey, 0, true, new ShareAlbumLikeFileCallback() {
            @Override public void onSuccess() { got.add("liked"); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        assertEquals("liked", await());
        // The detail answer must show the comment, the like and a like count of 1, all by the
        // logged-in user.
        albums.fetchItemDetail(uploaded.fileId, trip.albumKey, 0, new ShareAlbumItemDetailCallback() {
            @Override public void onSuccess(int type, MvData mv, ShuoShuoData post, WeiyunFile file) { got.add(file); }
            @Override public void onFailure(int code) { got.add(code); }
        });
        WeiyunFile detail = (WeiyunFile) await();
        assertEquals("Nice", detail.commentList.get(0).content);
        assertEquals(me, detail.commentList.get(0).author.uid);
        assertEquals(me, detail.likeList.get(0).uid);
        assertEquals(1, detail.likeCount);

        // The first feed entry must gather the upload, the renamed album, the comment and the
        // like.
        albums.fetchFeedList(true, new ShareAlbumFeedListCallback() {
            @Override public void onSuccess(List<FeedEntity> feeds, boolean isFinish) { got.add(feeds); }
            @Override public void onFailure(int code, String msg, boolean isFinish) { got.add(code); }
        });
        FeedEntity feed = ((List<FeedEntity>) await()).get(0);
        assertEquals(uploaded.fileId, feed.files.get(0).fileId);
        assertEquals("Trip 2024", feed.album.name);
        assertEquals("Nice", feed.comments.get(0).content);
        assertEquals(me, feed.likeUsers.get(0).uid);

        // Deleting the second album leaves one more album than before, and fetching it afterwards
        // returns the refusal text.
        albums.deleteShareAlbum(home.albumKey, new ShareAlbumDeleteCallback() {
            @Override public void onSuccess() { got.add("deleted"); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        assertEquals("deleted", await());
        assertEquals(before + 1, albums().size());

        albums.fetchShareAlbum(home.albumKey, fetched);
        assertEquals("190011 The album does not exist", await());
    }

    @Test
    public void anotherUserJoiningIsNewsForTheOwner() throws Exception {
        ShareAlbumManager albums = AccountManager.getInstance().getShareAlbumManager();
        // The logged-in user owns the album; user 42 then asks for it through a raw transfer that
        // bypasses the manager.
        albums.createAlbum("Party", 0, "", created);
        ShareAlbumDir party = (ShareAlbumDir) await();

        // a request of user 42 from another device
        WnsClientProxy.getInstance().getWnsService().transfer("FetchShareAlbum", 60000,
                AlbumWire.pack(42L, party.albumKey), result -> got.add(result.getBizResultCode()));
        // Two items come back, the transfer's result code 0 and a PushMessage to the owner, and
        // the assertions accept either order.
        Object first = await();
        Object second = await();
        // the answer and the push come on different threads
        assertEquals(0, first instanceof PushMessage ? second : first);
        PushMessage push = (PushMessage) (first instanceof PushMessage ? first : second);
        // Push type 1 with the joining user's nickname is what the owner receives.
        assertEquals(1, push.pushType);
        assertEquals("User 42", push.nickname);

        // The same join must also be the newest message: type 1, naming user 42 and the album.
        albums.fetchMessageList(true, new ShareAlbumMessageListCallback() {
            @Override public void onSuccess(List<MessageItem> messages, boolean isFinish) { got.add(messages); }
            @Override public void onFailure(int code, String msg, boolean isFinish) { got.add(code); }
        });
        MessageItem joined = ((List<MessageItem>) await()).get(0);
        assertEquals(1, joined.type);
        assertEquals("42", joined.user.uid);
        assertEquals("Party", joined.albumDir.name);
        // Two members: the owner and the user who joined.
        albums.fetchShareAlbum(party.albumKey, fetched);
        assertEquals(2, ((ShareAlbumDir) await()).members.size());
    }

    @Test
    public void placeNamesComeFromTheCoordinates() throws Exception {
        // Coordinates go in as longitude then latitude, as the asserted latitude 22.5437 shows.
        ArrayList<WeiyunPOI> pois = new ArrayList<>();
        pois.add(WeiyunPOI.createGpsInfo(113.9288, 22.5437));
        pois.add(WeiyunPOI.createGpsInfo(-0.1276, 51.5072));
        AccountManager.getInstance().getPoiService().requestPois(pois, new PoiFetchListener() {
            @Override public void onPoiResult(List<WeiyunPOI> result, boolean isFinish) { got.add(result); }
            @Override public void onPoiError(int code, String msg, boolean isFinish) { got.add(code); }
        });
        List<WeiyunPOI> named = (List<WeiyunPOI>) await();
        // Names are built from coordinates rounded to two places with hemisphere letters, so
        // longitude -0.1276 becomes 0.13°W, while the latitude field itself stays unrounded.
        assertEquals("22.54°N 113.93°E", named.get(0).poiName);
        assertEquals(22.5437, named.get(0).latitude, 0);
        assertEquals("51.51°N 0.13°W", named.get(1).poiName);
    }
}
