/*
 * Hosts ShareAlbumListFragment the way the main screen's share tab does and checks it against
 * albums created through the account's share album manager. Rows appear newest first after one
 * leading row. An album's description line shows its text, or is hidden when the album has none. A
 * long press followed by the dialog's positive button removes that album from the list.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.albumlist.ShareAlbumAdapter;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAlbumListFragmentTest {

    /**
     * Filled by the create callbacks: the album name on success, the error message on failure;
     * create polls it.
     */
    private final List<String> created = new ArrayList<>();

    @Before
    public void startAndLogIn() {
        TestLogin.logIn();
    }

    private void waitFor(RecyclerView list, int rows) throws InterruptedException {
        // Polls up to 500 rounds, about five seconds, and then asserts, so a timeout fails with
        // the actual row count.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private void create(String name, String desc) throws InterruptedException {
        AccountManager.getInstance().getShareAlbumManager().createAlbum(name, 0, desc, new ShareAlbumCreateCallback() {
            @Override public void onSuccess(ShareAlbumDir dir) { created.add(dir.name); }
            @Override public void onError(int code, String msg) { created.add(msg); }
        });
        // Up to 3000 rounds, about thirty seconds. On error the message is recorded instead of the
        // name, so the loop runs to its limit and the test then fails at the row count.
        for (int i = 0; i < 3000 && !created.contains(name); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void listsTheServersAlbumsAndDeletesAnOwnOne() throws Exception {
        create("Trip", "Summer");
        create("Home", "");
        // hosted as the main frame's share tab hosts it (by class name, no arguments)
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareAlbumListFragment fragment = (ShareAlbumListFragment) Fragment.instantiate(main,
                ShareAlbumListFragment.class.getName());
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list_view);
        // Three rows: the two albums plus the leading row.
        waitFor(list, 3);
        ShareAlbumAdapter adapter = (ShareAlbumAdapter) list.getAdapter();
        // newest first, after the feed cover
        assertEquals("Home", adapter.getItem(0).name);
        assertEquals("Trip", adapter.getItem(1).name);

        // Measuring and laying out by hand creates the child rows, and child i then matches
        // adapter position i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // the description line shows the album's description, hidden when it has none
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.text_feed_desc).getVisibility());
        assertEquals("Summer", ((TextView) list.getChildAt(2).findViewById(R.id.text_feed_desc)).getText().toString());
        // The long press on Trip's row opens a ConfirmDialog, which is the fragment's only child
        // fragment.
        list.getChildAt(2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) fragment.getChildFragmentManager().getFragments().get(0);
        dialog.getView().findViewById(R.id.dlg_btn_positive).performClick();
        // After the confirmation, two rows remain, and Home is the only album left.
        waitFor(list, 2);
        assertEquals("Home", adapter.getItem(0).name);
    }
}
