/*
 * Exercises the settings screen reached from the logged-in main frame: clearing the cache, zipping
 * the log, logging out and the dev server switch. Each test starts from the SettingActivity that
 * the @Before step opens by pressing the main frame's settings button. Confirmations are simulated
 * by calling onDialogResult directly with the dialog's id, skipping the dialog views.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.host.Device;
import com.tencent.weiyungallery.ui.activity.LoginActivity;
import com.tencent.weiyungallery.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Device device = new Device();
    private SettingActivity setting;

    @Before
    public void fromTheMainFrame() {
        TestLogin.logIn();
        device.launch();
        device.waitIdle(2000);
        device.top().findViewById(R.id.title_btn_setting).performClick();
        device.settle();
        // The cast holds only if the settings button opened SettingActivity and settle brought it
        // to the top.
        setting = (SettingActivity) device.top();
    }

    @Test
    public void clearCacheEmptiesTheCacheDirsAndShowsZero() throws Exception {
        File cached = new File(setting.getCacheDir(), "thumb.jpg");
        // 4096 bytes make the cache size non-zero before the clear.
        new FileOutputStream(cached).write(new byte[4096]);
        // Confirms the clear-cache dialog, id 1, without showing it.
        setting.onDialogResult(1, null);
        device.waitIdle(500);
        assertFalse(cached.exists());
        // Child 1 of the cache row holds the size text, which must start with 0 after the clear.
        assertTrue(((TextView) setting.cacheItem.getChildAt(1)).getText().toString().startsWith("0"));
    }

    @Test
    public void reportLogZipsTodaysLog() {
        // Writes a line so that today's log has content to zip.
        Logger.logInfo("SettingActivityTest", "a line of today's log");
        setting.findViewById(R.id.btn_report_log).performClick();
        device.waitIdle(1000);
        // beside the app's own log of today
        String[] zips = new File(setting.getExternalCacheDir(), "logs").list((dir, name) -> name.endsWith(".zip"));
        // Exactly one zip is expected in the logs folder under the external cache dir.
        assertEquals(1, zips.length);
    }

    @Test
    public void logoutReturnsToLoginAndEndsTheSession() {
        setting.findViewById(R.id.btn_logout).performClick();
        // The button only asks for confirmation; the session stays until id 3 is confirmed.
        assertTrue(AccountManager.getInstance().getLoginManager().isLoggedIn());
        setting.onDialogResult(3, null);
        device.settle();
        Activity top = device.top();
        assertEquals(LoginActivity.class, top.getClass());
        // After logout the stored login may not be reused for auto login.
        assertFalse(AccountManager.getInstance().getLoginManager().canAutoLogin());
    }

    @Test
    public void devOptionSwitchesTheServerAndTheStatusListenerHearsIt() {
        List<Integer> heard = new ArrayList<>();
        // Listens for status type 1 and records the value of each change.
        WeiyunLiteStatus.getInstance().addListener(1, (type, errorCode, value) -> heard.add(value));
        // shown in internal builds only
        device.start(new Intent(setting, DevOptionActivity.class)).findViewById(R.id.radio_wns_b).performClick();
        // Picking the b radio sends the value 3 once and sets the server type to 3.
        assertEquals(Arrays.asList(3), heard);
        assertEquals(3, WeiyunLiteStatus.getInstance().getWnsServerType());
    }
}
