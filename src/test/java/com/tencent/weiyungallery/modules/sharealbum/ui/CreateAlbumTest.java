package com.tencent.weiyungallery.modules.sharealbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.weiyun.TestLogin;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.host.Device;
import com.tencent.weiyungallery.ui.albumlist.ShareAlbumAdapter;
import com.tencent.weiyungallery.ui.view.DescInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateAlbumTest {
    private final Device device = new Device();

    @Test
    public void anEmptyNameIsRefusedThenTheNamedAlbumOpensIsListedAndKeepsItsDescription() {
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
        // the owner writes a description
        album.findViewById(R.id.edittext_desc).performClick();
        EditText input = ((DescInputView) album.findViewById(R.id.desc_inputview)).getEdittext();
        input.setText("Summer");
        input.onEditorAction(4);
        device.waitIdle(1000);

        device.back();
        device.waitIdle(1000);
        assertSame(main, device.top());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_view);
        assertEquals("Trip", ((ShareAlbumAdapter) list.getAdapter()).getItem(0).name);
        // opened again, the album shows the description the server kept
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        device.waitIdle(1000);
        assertEquals("Summer", ((TextView) device.top().findViewById(R.id.edittext_desc)).getText().toString());
    }
}
