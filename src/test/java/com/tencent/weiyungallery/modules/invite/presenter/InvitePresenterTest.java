/*
 * Drives InvitePresenter against the album server. Before each test the user logs in, creates an
 * album, and member 42 joins it by fetching it from another device; then the presenter loads the
 * album. Handler messages, callback results and transfer codes all go into one queue, read one at
 * a time by await, so each step waits for its own answer in order. Tencent.SHARED collects the
 * bundles handed to the QQ share.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.tauth.Tencent;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.cmd.WnsClientProxy;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.wns.service.AlbumWire;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvitePresenterTest {
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
    /**
     * Queues only msg.what; the tests match message codes and read data back from the presenter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(msg.what);
        }
    };
    private Activity activity;
    private ShareAlbumDir trip;
    private InvitePresenter presenter;

    private Object await() throws InterruptedException {
        return TestLogin.awaitAnswer(got);
    }

    @Before
    public void ownAlbumWithAMember() throws Exception {
        TestLogin.logIn();
        // Built and set up here so that shareToQQ has a live activity to share from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().getShareAlbumManager().createAlbum("Trip", 0, "", new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        trip = (ShareAlbumDir) await();
        // user 42 opens the album from another device and so joins it
        WnsClientProxy.getInstance().getWnsService().transfer("FetchShareAlbum", 60000,
                AlbumWire.pack(42L, trip.albumKey), result -> got.add(result.getBizResultCode()));
        // A business result code of 0 means member 42's fetch went through, and with it the join.
        assertEquals(0, await());
        presenter = new InvitePresenter(handler);
        presenter.loadAlbum(trip.albumKey);
        // Every test starts once this load has answered, so the owner and the member list are
        // already in place.
        assertEquals(100, await());
    }

    @Test
    public void ownerKicksOffAMember() throws Exception {
        assertTrue(presenter.isOwner());
        // The owner plus member 42.
        assertEquals(2, presenter.getMembers().size());
        presenter.removeMember("42");
        assertEquals(103, await());
        // The local member list shrinks as soon as the removal is answered; the reload below
        // checks the server.
        assertEquals(1, presenter.getMembers().size());

        presenter.loadAlbum(trip.albumKey);
        assertEquals(100, await());
        // With member 42 gone the owner is the only member left.
        assertTrue(presenter.isSoloOwner());
    }

    @Test
    public void inviteLinkFromTheServerIsSharedToQqWhichReportsCompletion() throws Exception {
        // Cleared so that index 0 is this test's share, whatever earlier tests shared.
        Tencent.SHARED.clear();
        presenter.shareToQQ(activity);
        assertEquals(107, await());
        // Two answers arrive, 107 and then 105, and the order is checked.
        assertEquals(105, await());
        Bundle shared = Tencent.SHARED.get(0);
        // The shared bundle holds the invite link from the server, and its title holds the user's
        // nickname and the album name.
        assertTrue(shared.getString("targetUrl").contains("/invite/"));
        assertTrue(shared.getString("title").contains(AccountManager.getInstance().getLoginManager().getUserInfo().nickName));
        assertTrue(shared.getString("title").contains("Trip"));
    }
}
