/*
 * Exercises login through AccountManager's LoginManager: a QQ login with a Robolectric activity,
 * then a fresh LoginManager that logs in automatically from what the first one stored, then a
 * logout, after which automatic login fails. The status listeners and the LoginListener all append
 * to one events list, so each asserted list pins both which notifications arrive and their order.
 * A second test checks ErrorMessages lookups for a known code and an unknown one.
 */
package com.tencent.weiyun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.TestLogin;
import com.tencent.weiyun.WeiyunLiteStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private final List<String> events = new ArrayList<>();

    private final LoginListener listener = new LoginListener() {
        @Override
        public void onLoginSuccess() {
            events.add("success");
        }

        @Override
        public void onLoginFailed(int errorCode, String errorMessage) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onLoginCancel() {
            events.add("cancel");
        }
    };

    @Test
    public void qqLoginIsReportedSurvivesRestartAndLogoutClearsIt() {
        // The app must have started before the login manager and status listeners are used.
        TestLogin.awaitAppStart();
        // Each type 4 status is recorded as "status errorCode/value".
        WeiyunLiteStatus.getInstance().addListener(4, (type, errorCode, value) -> events.add("status " + errorCode + "/" + value));
        // No asserted list contains "foreground", so the assertions also show that type 6 never
        // fires during these steps.
        WeiyunLiteStatus.getInstance().addListener(6, (type, errorCode, value) -> events.add("foreground"));
        LoginManager manager = AccountManager.getInstance().getLoginManager();

        manager.loginQQ(Robolectric.buildActivity(Activity.class).get(), listener);
        assertTrue(manager.isLoggedIn());
        assertTrue(manager.getUidLong() > 0);
        assertEquals(Arrays.asList("status 0/0", "success"), events);

        // A new manager starts logged out but can log in automatically, so the login outlives the
        // manager instance that made it.
        LoginManager restarted = new LoginManager();
        assertFalse(restarted.isLoggedIn());
        assertTrue(restarted.canAutoLogin());
        restarted.autoLogin(listener);
        assertTrue(restarted.isLoggedIn());
        assertEquals(manager.getUid(), restarted.getUid());
        // The restored login carries the same uid and access token as the original one.
        assertEquals(manager.getToken().accessToken, restarted.getToken().accessToken);

        // Cleared so that the last assertion sees only what logout and the failed automatic login
        // report.
        events.clear();
        restarted.logout();
        restarted.autoLogin(listener);
        assertFalse(restarted.isLoggedIn());
        assertEquals(Arrays.asList("status 0/1", "status -2/1", "failed -2"), events);
    }

    @Test
    public void errorMessagesHaveADefaultForUnknownCodes() {
        ErrorMessages errors = ErrorMessages.getInstance();
        assertEquals("Download failed", errors.messages.get(1810014));
        assertTrue(errors.messages.get(4242).contains("4242"));
        // With an explicit null default an unknown code gives null, whereas the one-argument get
        // builds a message that contains the code.
        assertNull(errors.messages.get(4242, null));
    }
}
