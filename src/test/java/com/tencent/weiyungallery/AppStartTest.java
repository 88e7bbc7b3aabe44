/*
 * Robolectric checks of how the app starts and routes: the launcher path through splash, login and
 * main frame, the screens RootActivity opens for deep-link intents with and without a session, and
 * how ExceptionTracer passes crashes on to the default handler it replaces. Each test gets a fresh
 * Device, which drives the activity stack, and an events list. The list fills only while the
 * instance is registered with EventCenter. A logout before every test means each one starts
 * without a session.
 */
package com.tencent.weiyungallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.component.debug.ExceptionTracer;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.host.Device;
import com.tencent.weiyungallery.ui.activity.LoginActivity;
import com.tencent.weiyungallery.ui.activity.MainFrameActivity;
import com.tencent.weiyungallery.ui.activity.RootActivity;
import com.tencent.weiyungallery.ui.activity.RootActivityJumper;
import com.tencent.weiyungallery.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Created anew for every test method, because JUnit builds a new instance per test, so no
     * activity stack carries over between tests.
     */
    private final Device device = new Device();
    /**
     * Receives EmptyEvent only between registerDefault and unregister in the jumper test; it stays
     * empty in the other tests.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void loggedOut() {
        // The login expectations in both routing tests depend on this; a session left by an
        // earlier test would route straight to the main frame.
        AccountManager.getInstance().getLoginManager().logout();
    }

    /**
     * Called by EventCenter for each EmptyEvent posted while this instance is registered; the
     * finish deep link is expected to post exactly one.
     */
    @Subscribe
    public void onEmpty(EmptyEvent event) {
        events.add(event);
    }

    @Test
    public void launcherShowsSplashThenLoginThenMainFrameAndBackLeavesTheApp() throws Exception {
        // a new process: the splash has not been shown (other tests ran in this JVM)
        java.lang.reflect.Field shown = RootActivityJumper.class.getDeclaredField("splashShown");
        // The field is static and not public, so it is reached through reflection, and set with a
        // null target.
        shown.setAccessible(true);
        shown.set(null, false);
        // Ensures the application singleton is the one Robolectric built, so checkAndJump below
        // acts on the same application that hosts the activities.
        assertSame(WeiyunGalleryApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertEquals(SplashActivity.class, device.launch().getClass());
        // Gives the splash up to 2000 ms of idle time to move on before the top of the stack is
        // read.
        device.waitIdle(2000);
        Activity login = device.top();
        assertEquals(LoginActivity.class, login.getClass());

        login.findViewById(R.id.btn_login_qq).performClick();
        device.settle();
        assertTrue(AccountManager.getInstance().getLoginManager().isLoggedIn());
        assertEquals(MainFrameActivity.class, device.top().getClass());

        // Back from the main frame must empty the stack, which proves that the splash and the
        // login were finished and not just covered.
        device.back();
        assertNull(device.top());
        // The splash shows once per process, and the session is kept.
        assertEquals(MainFrameActivity.class, device.launch().getClass());
        // A logout routes from the root again: to the login, and from there to the main frame.
        WeiyunGalleryApplication.getInstance().checkAndJump(device.top());
        // checkAndJump starts new screens, so the stack has to settle before the top activity is
        // read.
        device.settle();
        assertEquals(LoginActivity.class, device.top().getClass());
        device.top().findViewById(R.id.btn_login_qq).performClick();
        device.settle();
        assertEquals(MainFrameActivity.class, device.top().getClass());
    }

    @Test
    public void jumperSendsToLoginWithoutSessionFinishesOnFinishPathElseMainFrame() {
        // root(null) carries no data, and there is no session, so the root gives way to the login.
        assertEquals(LoginActivity.class, device.start(root(null)).getClass());
        device.back();
        assertNull(device.top());

        // Logs in from an activity that the root just started, then pops it so the next start
        // begins from an empty stack.
        AccountManager.getInstance().getLoginManager().loginQQ(device.start(root(null)), null);
        device.back();
        // Registered before the finish link is opened so that the event it posts is caught.
        EventCenter.getInstance().registerDefault(this);
        // The finish path leaves nothing on the stack, so start returns null; the event arrives
        // later, which is why waitIdle runs before the count.
        assertNull(device.start(root("weiyunphototool://share/finish?title=t&share_url=u")));
        device.waitIdle(100);
        assertEquals(1, events.size());

        // With a session, both the album link and the weiyunweb link land on the main frame.
        assertEquals(MainFrameActivity.class, device.start(root("weiyunphototool://share/album?title=t")).getClass());
        device.back();
        assertEquals(MainFrameActivity.class, device.start(root("weiyunweb://activity1/a=1&b=2")).getClass());
        EventCenter.getInstance().unregister(this);
    }

    /**
     * Builds an intent for RootActivity that skips the splash; null leaves it with no action or
     * data, and any other string makes it an ACTION_VIEW of the parsed Uri.
     */
    private static Intent root(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("intent_key_ignore_splash", true);
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        return intent;
    }

    @Test
    public void outOfMemoryStopsAtTheAppsHandlerOthersGoToTheEarlierHandler() {
        List<Throwable> earlier = new ArrayList<>();
        // The JVM-wide handler is restored in finally so that later tests in the same JVM are not
        // routed through the tracer.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // This lambda stands in for the earlier handler and records every throwable that
            // reaches it.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> earlier.add(throwable));
            // Must run after the lambda is set, so that the tracer captures the lambda as the
            // handler it forwards to.
            ExceptionTracer.getInstance().install(RuntimeEnvironment.getApplication());
            // Created before both calls so that assertSame can check the very object that was
            // forwarded.
            RuntimeException crash = new RuntimeException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new OutOfMemoryError());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // One entry only: the OutOfMemoryError ended at the tracer and the RuntimeException
            // was passed on.
            assertEquals(1, earlier.size());
            assertSame(crash, earlier.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
