package com.tencent.weiyungallery.modules.invite.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.modules.sharealbum.ui.MvActivityTest;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();

    private Object await() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object item = got.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("no answer");
    }

    private ShareAlbumDir fetch(byte[] key) throws InterruptedException {
        AccountManager.getInstance().getShareAlbumManager().fetchShareAlbum(key, new ShareAlbumFetchCallback() {
            @Override public void onSuccess(ShareAlbumDir dir, boolean isLast) { got.add(dir); }
            @Override public void onError(int code, String msg, boolean isLast) { got.add(code); }
        });
        return (ShareAlbumDir) await();
    }

    @Test
    public void coverPickedFromTheAlbumBecomesTheAlbumCover() throws Exception {
        TestLogin.logIn();
        AccountManager sdk = AccountManager.getInstance();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.getShareAlbumManager().createAlbum("Trip", 0, "", new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        ShareAlbumDir trip = (ShareAlbumDir) await();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            CommandManager.getInstance().postFileOperation(WeiyunFile.createUploadFile("/sdcard/" + name, name,
                    new String(trip.albumKey), 10, new byte[]{1}, "md5", 0, 1, 0), "", "", 0, 0,
                    new ShareAlbumUploadFileCallback() {
                        @Override public void onSuccess(WeiyunFile file) { got.add(file); }
                        @Override public void onFailure(WeiyunFile file, int code, String msg) { got.add(code); }
                    });
            await();
        }
        sdk.getShareAlbumManager().fetchAlbumPhotos(trip.albumKey, new ShareAlbumFileListCallback() {
            @Override public void onSuccess(List<WeiyunFile> list, boolean isLast) { got.add(list); }
            @Override public void onError(int code, String msg, boolean isLast) { got.add(code); }
        });
        AlbumCache.getInstance().putAlbumDir(trip.albumKey, AlbumDir.fromCloud(trip));
        for (WeiyunFile file : (List<WeiyunFile>) await()) {
            file.pDirKey = trip.albumKey;
            AlbumCache.getInstance().getCurrentEntry().items.add(PhotoItem.fromCloudFile(file));
        }
        // the first upload became the cover; the other photo is picked
        String cover = fetch(trip.albumKey).coverFile.fileId;
        int position = cover.equals(AlbumCache.getInstance().getImagePhotos().get(0).getFileId()) ? 1 : 0;
        String second = AlbumCache.getInstance().getImagePhotos().get(position).getFileId();

        InviteActivity.start(host, trip.name, 1, trip.albumKey);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).create().get();
        invite.findViewById(R.id.btn_modify_cover).performClick();
        assertEquals(second, MvActivityTest.pick(invite, 234, position).getFileId());
        for (int i = 0; i < 50; i++) {
            if (second.equals(fetch(trip.albumKey).coverFile.fileId)) return;
        }
        throw new AssertionError("cover unchanged");
    }
}
