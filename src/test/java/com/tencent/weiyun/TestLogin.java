/*
 * Helpers shared by the SDK tests: waiting for start-up, logging in, and collecting callback
 * answers from a queue while the main looper runs.
 */
package com.tencent.weiyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** For tests: the SDK as the app's start leaves it, then a QQ login, and the answers of its callbacks. */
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
        // A fresh Robolectric activity hosts the login, and the uid is read right after the call
        // returns.
        AccountManager.getInstance().getLoginManager().loginQQ(Robolectric.buildActivity(Activity.class).get(), null);
        return AccountManager.getInstance().getLoginManager().getUid();
    }

    /** Runs the main looper until a callback has put its answer into the queue; fails after about five seconds. */
    public static Object awaitAnswer(BlockingQueue<Object> got) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling first lets callbacks posted to the main looper run and fill the queue; 500
            // rounds of 10 ms polls make the five seconds, plus idle time.
            shadowOf(Looper.getMainLooper()).idle();
            Object item = got.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("no answer");
    }
}
