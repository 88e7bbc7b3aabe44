/*
 * Logs in, creates an album and uploads a photo to it, then posts a comment through
 * ImagePreviewPresenter and a like through FileOpHelper. It reads the photo's detail back from the
 * server to confirm both. Finally it deletes the album and shows that a later comment fails and
 * carries a message. Every callback and the presenter's handler push into the single queue got,
 * and each await takes exactly one answer, so calls and awaits must stay paired in this order.
 * Error callbacks push an int, which makes the next cast or equality fail.
 */
package com.tencent.weiyungallery.modules.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ShareAlbumManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preview's comment (presenter) and like (bottom bar helper) against the album server. */
@RunWith(RobolectricTestRunner.class)
public class PreviewCommentTest {
    /**
     * Holds results and error codes alike; the test tells them apart only by casting or comparing.
     */
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();

    private Object await() throws InterruptedException {
        return TestLogin.awaitAnswer(got);
    }

    @Test
    public void commentAndLikeReachTheServerAndAFailedCommentCarriesItsMessage() throws Exception {
        TestLogin.logIn();
        ShareAlbumManager albums = AccountManager.getInstance().getShareAlbumManager();
        albums.createAlbum("Trip", 0, "", new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        // A ClassCastException here means the create answered with an error code.
        ShareAlbumDir trip = (ShareAlbumDir) await();
        // The album key, passed as a string, ties the upload to the new album.
        CommandManager.getInstance().postUploadShareAlbumFile(WeiyunFile.createUploadFile("/sdcard/a.jpg", "a.jpg",
                new String(trip.albumKey), 10, new byte[]{1}, "md5", 0, 1, 0), "", "", 0, 0,
                new ShareAlbumUploadFileCallback() {
                    @Override public void onSuccess(WeiyunFile file) { got.add(file); }
                    @Override public void onFailure(WeiyunFile file, int code, String msg) { got.add(code); }
                });
        WeiyunFile file = (WeiyunFile) await();
        // Set before fromCloudFile so that the built PhotoItem carries the album key that the
        // comment and the like are sent with.
        file.pDirKey = trip.albumKey;
        PhotoItem photo = PhotoItem.fromCloudFile(file);
        // Each message becomes a pair of what and obj; returning true marks the message as
        // handled.
        ImagePreviewPresenter presenter = new ImagePreviewPresenter(new Handler(Looper.getMainLooper(), msg -> {
            got.add(new Object[]{msg.what, msg.obj});
            return true;
        }), Collections.singletonList(photo));

        presenter.postComment(photo, "Nice");
        // Only the message code is checked here; the comment text is confirmed on the server
        // through fetchItemDetail.
        assertEquals(7, ((Object[]) await())[0]);
        new FileOpHelper().likePhoto(photo, new ShareAlbumLikeFileCallback() {
            @Override public void onSuccess() { got.add("liked"); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        assertEquals("liked", await());
        albums.fetchItemDetail(file.fileId, trip.albumKey, 0, new ShareAlbumItemDetailCallback() {
            @Override public void onSuccess(int type, MvData mv, ShuoShuoData post, WeiyunFile f) { got.add(f); }
            @Override public void onFailure(int code) { got.add(code); }
        });
        WeiyunFile detail = (WeiyunFile) await();
        // Both the comment and the like count of 1 are read back from the server, not from local
        // state.
        assertEquals("Nice", detail.commentList.get(0).content);
        assertEquals(1, detail.likeCount);

        albums.deleteShareAlbum(trip.albumKey, new ShareAlbumDeleteCallback() {
            @Override public void onSuccess() { got.add("deleted"); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        assertEquals("deleted", await());
        // The album is gone, so this comment must fail.
        presenter.postComment(photo, "Again");
        Object[] error = (Object[]) await();
        // The presenter reports this failure as -100, with a non-empty message string as obj.
        assertEquals(-100, error[0]);
        assertFalse(((String) error[1]).isEmpty());
    }
}
