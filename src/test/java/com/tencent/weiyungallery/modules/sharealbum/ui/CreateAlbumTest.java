/*
 * Walks the whole create-album flow through the real screens with a Device helper. The flow goes
 * from the share tab to the create screen, where an empty name only shows a toast and a named
 * album opens after creation. It then checks a picked photo counted in the footer, a description
 * sent from its input, and the return to the list, where reopening the album shows the
 * description. Each step taps a view on the current top activity and then idles the device for a
 * set time, so the next lookup reads the screen that tap opened.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.weiyun.TestLogin;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.host.Device;
import com.tencent.weiyungallery.ui.albumlist.ShareAlbumAdapter;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.DescInputView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateAlbumTest {
    private final Device device = new Device();

    @Test
    public void anEmptyNameIsRefusedThenTheNamedAlbumOpensIsListedAndKeepsItsDescription() throws Exception {
        TestLogin.logIn();
        device.launch();
        device.waitIdle(2000);
        Activity main = device.top();
        main.findViewById(R.id.tab_share).performClick();
        main.findViewById(R.id.title_btn_right).performClick();
        device.settle();
        device.top().findViewById(R.id.layout_familly).performClick();
        device.settle();
        Activity detail = device.top();

        // With the title still empty, the right title button is refused: exactly one toast, and
        // the create screen stays on top.
        detail.findViewById(R.id.title_btn_right).performClick();
        device.waitIdle(300);
        assertEquals(1, ShadowToast.shownToastCount());
        assertSame(detail, device.top());

        ((EditText) detail.findViewById(R.id.edittext_title)).setText("Trip");
        detail.findViewById(R.id.title_btn_right).performClick();
        device.waitIdle(1000);
        // "Done" on the success screen
        device.top().findViewById(R.id.title_btn_right).performClick();
        device.waitIdle(1000);
        Activity album = device.top();
        assertEquals("Trip", ((ShareAlbumActivity) album).getTitleView().getText().toString());
        // A freshly created album shows "1" in its group-number view.
        assertEquals("1", ((TextView) album.findViewById(R.id.tx_group_num)).getText().toString());
        // a photo picked for upload (the picker leaves it in object cache slot 4): the footer counts it
        File local = new File(album.getFilesDir(), "green.jpg");
        Files.write(local.toPath(), new byte[] { 1, 2, 3 });
        ArrayList<PhotoItem> picked = new ArrayList<>();
        picked.add(new PhotoItem());
        picked.get(0).thumbUrl = local.getPath();
        WeiyunGalleryApplication.getInstance().getObjectCache().put(4, picked);
        ((ShareAlbumActivity) album).getSupportFragmentManager().getFragments().get(0).onActivityResult(1005, -1, new Intent());
        device.waitIdle(1000);
        TextView footer = (TextView) album.findViewById(R.id.tv_pic_num);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("1 photos", footer.getText().toString());
        // the owner writes a description
        album.findViewById(R.id.edittext_desc).performClick();
        EditText input = ((DescInputView) album.findViewById(R.id.desc_inputview)).getEdittext();
        input.setText("Summer");
        // Editor action 4 is EditorInfo.IME_ACTION_SEND, which submits the description.
        input.onEditorAction(4);
        device.waitIdle(1000);

        device.back();
        device.waitIdle(1000);
        // Back returns to the very same main activity instance, not a new one.
        assertSame(main, device.top());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_view);
        assertEquals("Trip", ((ShareAlbumAdapter) list.getAdapter()).getItem(0).name);
        // opened again, the album shows the description the server kept
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The adapter's item 0 is Trip, but its row is child 1, because the adapter puts one row
        // before the albums.
        list.getChildAt(1).performClick();
        device.waitIdle(1000);
        // The reopened album reads its description back, so "Summer" must have been kept after the
        // first screen closed.
        assertEquals("Summer", ((TextView) device.top().findViewById(R.id.edittext_desc)).getText().toString());
    }
}
