/*
 * Checks EventCenter delivery modes against the shared instance from getInstance: MAIN subscribers
 * run on the main looper once it is idled, BACKGROUND subscribers run on another thread, and a
 * sticky event posted before registration still reaches a later subscriber. Each test unregisters
 * what it registered, so no subscriber carries over into another test.
 */
package vapor.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumEvent;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumEventRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    static class MainSubscriber {
        final List<Thread> threads = new ArrayList<Thread>();

        /**
         * Records the calling thread so the test can check that delivery happened on the main
         * thread.
         */
        @Subscribe(mode = EventMode.MAIN)
        public void onAlbum(AlbumEvent event) {
            threads.add(Thread.currentThread());
        }
    }

    static class BackgroundSubscriber {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the delivery thread and read by the test thread, hence volatile.
         */
        volatile Thread thread;

        /**
         * The parameter type is the subscriber's own class, so posting the subscriber object
         * itself selects this method.
         */
        @Subscribe(mode = EventMode.BACKGROUND)
        public void onEvent(BackgroundSubscriber event) {
            thread = Thread.currentThread();
            done.countDown();
        }
    }

    static class StickyEvent {
    }

    static class LateSubscriber {
        final List<StickyEvent> received = new ArrayList<StickyEvent>();

        @Subscribe
        public void onSticky(StickyEvent event) {
            received.add(event);
        }
    }

    @Test
    public void mainSubscriberGetsPostAfterIdleAndNothingAfterUnregister() {
        EventCenter center = EventCenter.getInstance();
        MainSubscriber subscriber = new MainSubscriber();
        assertTrue(center.registerDefault(subscriber));

        // The test relies on register posting an AlbumEvent; MAIN delivery waits for the main
        // looper, so the count stays 0 until it is idled.
        AlbumEventRegistrar.register();
        assertEquals(0, subscriber.threads.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.threads.size());
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));

        assertTrue(center.unregister(subscriber));
        // After unregister the same post reaches nobody, so the count stays at 1.
        AlbumEventRegistrar.register();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.threads.size());
    }

    @Test
    public void backgroundSubscriberRunsOffTheMainThread() throws Exception {
        BackgroundSubscriber subscriber = new BackgroundSubscriber();
        EventCenter.getInstance().registerDefault(subscriber);
        EventCenter.getInstance().postNormal(subscriber);
        // The wait never idles the main looper, so it succeeds only if delivery does not depend on
        // the main thread.
        assertTrue(subscriber.done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), subscriber.thread);
        EventCenter.getInstance().unregister(subscriber);
    }

    @Test
    public void stickyEventReachesALateSubscriber() {
        StickyEvent event = new StickyEvent();
        // With the STICKY period the event is kept, so the registration below still receives it.
        EventCenter.getInstance().post(event, TypeTokens.DEFAULT_TYPE, Event.Period.STICKY, null);

        LateSubscriber late = new LateSubscriber();
        EventCenter.getInstance().registerDefault(late);
        // Delivery to the late subscriber is checked only after idling the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, late.received.size());
        assertSame(event, late.received.get(0));
        EventCenter.getInstance().unregister(late);
    }
}
