/*
 * Drives the shared-album members screen (InviteActivity) against the logged-in test account and a
 * second user, id 42, who is reached through the raw Wns transfer path. Every SDK call gets a
 * callback that drops its answer or its error code into the shared queue got. await takes the next
 * item from that queue, so requests must run one at a time, each awaited before the next is sent.
 * The tests cover leaving or deleting an album from the members screen, the text of a member row,
 * and picking a new cover there.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.cmd.WnsClientProxy;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.host.Device;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.modules.sharealbum.ui.MvActivityTest;
import com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumActivity;
import com.tencent.weiyungallery.ui.albumlist.ShareAlbumAdapter;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.wns.service.AlbumWire;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    /**
     * Holds the answers of every callback in this class; an answer left in it would be read by the
     * following await.
     */
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
    /**
     * Shared by the helpers and the tests; its top() is the activity that pressBelowMembers and
     * the assertions act on.
     */
    private final Device device = new Device();

    private Object await() throws InterruptedException {
        return TestLogin.awaitAnswer(got);
    }

    /**
     * Sends one fetch for the album key and returns the album taken from the next queued answer.
     */
    private ShareAlbumDir fetch(byte[] key) throws InterruptedException {
        AccountManager.getInstance().getShareAlbumManager().fetchShareAlbum(key, new ShareAlbumFetchCallback() {
            @Override public void onSuccess(ShareAlbumDir dir, boolean isLast) { got.add(dir); }
            @Override public void onError(int code, String msg, boolean isLast) { got.add(code); }
        });
        return (ShareAlbumDir) await();
    }

    /**
     * Creates an album owned by the logged-in account; 0 and "" are passed through as the other
     * create arguments.
     */
    private ShareAlbumDir create(String name) throws InterruptedException {
        AccountManager.getInstance().getShareAlbumManager().createAlbum(name, 0, "", new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { got.add(dir); }
            @Override public void onError(int code, String msg) { got.add(code); }
        });
        return (ShareAlbumDir) await();
    }

    /** A request of user 42 from another device; returns the album it answers with. */
    private ShareAlbumDir asUser42(String cmd, Object... args) throws InterruptedException {
        // Prepends the user id, so asUser42("FetchShareAlbum", key) packs the values [42L, key].
        Object[] values = new Object[args.length + 1];
        values[0] = 42L;
        System.arraycopy(args, 0, values, 1, args.length);
        // 60000 is passed as the transfer's timeout argument; the reply's biz buffer is unpacked
        // as ShareAlbumDir values and only the first is queued.
        WnsClientProxy.getInstance().getWnsService().transfer(cmd, 60000, AlbumWire.pack(values),
                result -> got.add(AlbumWire.unpack(result.getBizBufferBytes(), ShareAlbumDir.class)[0]));
        return (ShareAlbumDir) await();
    }

    /** Opens the album's screen and its members screen, there presses the button below the members. */
    private void pressBelowMembers(ShareAlbumDir dir, String dialog) {
        // Starts from whatever activity is on top, so the caller must have the album list showing;
        // "share" is passed as the start argument.
        ShareAlbumActivity.start(device.top(), AlbumDir.fromCloud(dir), "share");
        device.waitIdle(1000);
        // The members button opens InviteActivity, which must be the top activity for the cast
        // below.
        device.top().findViewById(R.id.btn_group).performClick();
        device.waitIdle(1000);
        InviteActivity invite = (InviteActivity) device.top();
        // The button raises a confirm dialog whose tag depends on the role: callers pass
        // "quit_album" for an album joined from user 42 and "delete_album" for one the account
        // owns.
        invite.findViewById(R.id.btn_delete_album).performClick();
        // Lets the dialog fragment's commit run before the fragment is looked up by tag.
        device.settle();
        ((DialogFragment) invite.getSupportFragmentManager().findFragmentByTag(dialog)).getDialog()
                .findViewById(R.id.dlg_btn_positive).performClick();
        // Confirming is expected to close both screens and return to the list, which the callers
        // check with assertSame.
        device.waitIdle(1000);
    }

    @Test
    public void leavingOrDeletingTheAlbumOnTheMembersScreenBringsBackTheAlbumListWithoutIt() throws Exception {
        TestLogin.logIn();
        ShareAlbumDir party = create("Party");
        // Club is created by user 42, with "" and 0 as the other create arguments. The test then
        // fetches it by key and relies on that for it to appear in this account's list, giving two
        // rows below.
        ShareAlbumDir club = asUser42("CreateShareAlbum", "Club", "", 0);
        fetch(club.albumKey);
        device.launch();
        device.waitIdle(2000);
        Activity main = device.top();
        main.findViewById(R.id.tab_share).performClick();
        device.waitIdle(1000);
        // The adapter is read once and kept; the later size checks see this same adapter change as
        // albums go away.
        ShareAlbumAdapter list = (ShareAlbumAdapter) ((RecyclerView) main.findViewById(R.id.list_view)).getAdapter();
        assertEquals(2, list.getItemList().size());

        // Leaving the joined album first leaves only the owned Party; deleting Party then empties
        // the list.
        pressBelowMembers(club, "quit_album");
        assertSame(main, device.top());
        assertEquals(1, list.getItemList().size());
        assertEquals("Party", list.getItem(0).name);
        pressBelowMembers(party, "delete_album");
        assertSame(main, device.top());
        assertEquals(0, list.getItemList().size());
    }

    @Test
    public void aMemberRowReadsTheJoinDateAndTheOwnerWhoInvited() throws Exception {
        TestLogin.logIn();
        ShareAlbumDir party = create("Party");
        // User 42 fetches Party by key, after which the members screen is expected to hold two
        // rows: the owner and user 42.
        asUser42("FetchShareAlbum", party.albumKey);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // InviteActivity.start launches for a result, so the intent is taken from
        // getNextStartedActivityForResult and the activity is built from it by hand.
        InviteActivity.start(host, party.name, 2, party.albumKey);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = (RecyclerView) invite.findViewById(R.id.rv_group_mem);
        // Polls up to 500 times at 10 ms, about five seconds, running main-looper work until the
        // adapter has two rows.
        for (int i = 0; i < 500 && rows.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Measuring and laying out at 480 by 800 makes the child views reflect the two rows before
        // getChildAt reads them.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        String owner = party.owner.nickName;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("User 42".equals(((TextView) rows.getChildAt(i).findViewById(R.id.text_name)).getText().toString())) {
                // The description is today's date from DateUtils.DateType.formatDate, a comma, the
                // owner's nickname and a fixed suffix. The row is found by name, so row order is
                // not checked.
                assertEquals(DateUtils.DateType.formatDate(System.currentTimeMillis()) + "," + owner + "邀请加入",
                        ((TextView) rows.getChildAt(i).findViewById(R.id.text_desc)).getText().toString());
                return;
            }
        }
        // Reached only when no row shows the name "User 42".
        throw new AssertionError("no row of user 42");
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
        // Trip is owned by the logged-in account and starts with no photos.
        ShareAlbumDir trip = (ShareAlbumDir) await();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Each upload targets the album by its key turned into a String; the await after it
            // keeps the two uploads in order and consumes their answers.
            CommandManager.getInstance().postUploadShareAlbumFile(WeiyunFile.createUploadFile("/sdcard/" + name, name,
                    new String(trip.albumKey), 10, new byte[]{1}, "md5", 0, 1, 0), "", "", 0, 0,
                    new ShareAlbumUploadFileCallback() {
                        @Override public void onSuccess(WeiyunFile file) { got.add(file); }
                        @Override public void onFailure(WeiyunFile file, int code, String msg) { got.add(code); }
                    });
            await();
        }
        // The photo list request is sent before the cache is filled, and its answer is awaited in
        // the loop below.
        sdk.getShareAlbumManager().fetchAlbumPhotos(trip.albumKey, new ShareAlbumFileListCallback() {
            @Override public void onSuccess(List<WeiyunFile> list, boolean isLast) { got.add(list); }
            @Override public void onError(int code, String msg, boolean isLast) { got.add(code); }
        });
        // The album is put into AlbumCache before its photos are added, and getCurrentEntry is
        // expected to return that album's entry.
        AlbumCache.getInstance().putAlbumDir(trip.albumKey, AlbumDir.fromCloud(trip));
        for (WeiyunFile file : (List<WeiyunFile>) await()) {
            // Each file is stamped with the album key before it becomes a PhotoItem in the cache,
            // which getImagePhotos reads below.
            file.pDirKey = trip.albumKey;
            AlbumCache.getInstance().getCurrentEntry().items.add(PhotoItem.fromCloudFile(file));
        }
        // the first upload became the cover; the other photo is picked
        String cover = fetch(trip.albumKey).coverFile.fileId;
        // If image 0 is the cover, position 1 is picked, else position 0; with two photos this
        // always picks the one that is not the cover.
        int position = cover.equals(AlbumCache.getInstance().getImagePhotos().get(0).getFileId()) ? 1 : 0;
        String second = AlbumCache.getInstance().getImagePhotos().get(position).getFileId();

        // Built with create only, since the test needs just the cover button and the picker.
        InviteActivity.start(host, trip.name, 1, trip.albumKey);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).create().get();
        invite.findViewById(R.id.btn_modify_cover).performClick();
        // MvActivityTest.pick is given 234 and the position, and must return the photo at that
        // position, the one that is not the cover.
        assertEquals(second, MvActivityTest.pick(invite, 234, position).getFileId());
        // The cover changes after the pick, so the album is fetched up to 50 times until its cover
        // file id equals the picked one.
        for (int i = 0; i < 50; i++) {
            if (second.equals(fetch(trip.albumKey).coverFile.fileId)) return;
        }
        throw new AssertionError("cover unchanged");
    }
}
