/*
 * Shows a ShareDialog on a bare activity and taps each share item in turn. Each tap must reach the
 * matching ShareListener method and close the sheet. Because each tap dismisses the dialog, the
 * loop shows it again before every tap.
 */
package com.tencent.weiyungallery.modules.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void eachTappedItemReachesItsShareMethodAndClosesTheSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setListener(new ShareListener() {
            @Override public void onQqShare() { taps.add("qq"); }
            @Override public void onWechatShare() { taps.add("wechat"); }
            @Override public void onWechatFriendsShare() { taps.add("moments"); }
            @Override public void onQzoneShare() { taps.add("qzone"); }
        });
        // The tap order differs from the listener's method order, so the recorded list checks each
        // item's mapping and not just the count.
        int[] items = {ShareDialog.MENU_QQ, ShareDialog.MENU_QZONE, ShareDialog.MENU_WECHAT, ShareDialog.MENU_WECHAT_FRIENDS};
        for (int item : items) {
            dialog.show();
            assertTrue(dialog.isShowing());
            dialog.findViewById(item).performClick();
            // The item closes the sheet by itself; the listener above never dismisses it.
            assertFalse(dialog.isShowing());
        }
        // qq, qzone, wechat and moments follow the tap order above.
        assertEquals(Arrays.asList("qq", "qzone", "wechat", "moments"), taps);
    }
}
