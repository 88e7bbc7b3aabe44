package com.tencent.weiyungallery.modules.sharealbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.tencent.weiyun.TestLogin;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.host.Device;
import com.tencent.weiyungallery.ui.albumlist.ShareAlbumAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateAlbumTest {
    private final Device device = new Device();

    @Test
    public void anEmptyNameIsRefusedThenTheNamedAlbumOpensAndIsListed() {
        device.installStandIns();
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
        assertEquals("Trip", ((ShareAlbumActivity) device.top()).getTitleView().getText().toString());

        device.back();
        device.waitIdle(1000);
        assertSame(main, device.top());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_view);
        assertEquals("Trip", ((ShareAlbumAdapter) list.getAdapter()).getItem(0).name);
    }
}
