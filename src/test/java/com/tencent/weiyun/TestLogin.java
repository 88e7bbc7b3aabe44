package com.tencent.weiyun;

import android.app.Activity;

import org.robolectric.Robolectric;

/** For tests: the SDK as the app's start leaves it, then a QQ login. */
public final class TestLogin {
    private TestLogin() {
    }

    /** Waits for the answers to the app start's requests: a refusal arriving after a login would end the session. */
    public static void awaitAppStart() {
        ShadowWeiyunNative.awaitAnswers();
    }

    /** Logs in with QQ once the app has started and returns the user's id. */
    public static String logIn() {
        awaitAppStart();
        AccountManager.getInstance().getLoginManager().loginQQ(Robolectric.buildActivity(Activity.class).get(), null);
        return AccountManager.getInstance().getLoginManager().getUid();
    }
}
