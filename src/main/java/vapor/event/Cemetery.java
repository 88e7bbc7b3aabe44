/*
 * Removes weak subscriptions whose subscribers were garbage collected. A dedicated HandlerThread
 * drains the reference queue in batches and calls the dispatcher's removeDeadSubscriber for each
 * entry. A single delayed message drives the cycle: the constructor schedules the first pass and
 * each pass schedules the next, so passes never overlap.
 */
package vapor.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.ReferenceQueue;

class Cemetery implements Handler.Callback {

    // -- fields --------

    final EventDispatcher dispatcher;
    HandlerThread thread;
    Handler handler;

    /**
     * Handed by the dispatcher to weak Subscriptions; everything polled from it is cast to
     * SubscriptionRef.
     */
    ReferenceQueue<Object> deadReferences;

    // -- constructors --------

    Cemetery(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;

        thread = new HandlerThread("event.center.cemetery", 19);
        thread.start();

        handler = new Handler(thread.getLooper(), this);

        deadReferences = new ReferenceQueue<Object>();

        scheduleCleanup(30000);
    }

    // -- scheduling --------

    /**
     * schedule the next recycling pass
     * @param delayMillis the specific delay
     */
    void scheduleCleanup(long delayMillis){
        // Dropping the pending message keeps at most one pass queued, so a new call pushes the
        // pass back to delayMillis from now.
        if(handler.hasMessages(1)){
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, delayMillis);
    }

    // -- override methods --------

    @Override
    public boolean handleMessage(Message msg) {
        final long start = SystemClock.uptimeMillis();
        // A pass removes at most 30 subscriptions; with 40 dead entries, 30 go now and 10 wait 30
        // seconds for the next pass.
        final int removed = recycle(30);
        final long duration = SystemClock.uptimeMillis() - start;
        if(removed > 0){
            Log.v("EventCenter", "[Cemetery] recycles " + removed + " dead receivers, cost " + duration + "ms");
        }
        scheduleCleanup(30000);
        return true;
    }

    // -- private methods --------

    int recycle(int amount){
        // A non-positive amount means no limit.
        if(amount < 1){ amount = Integer.MAX_VALUE; }
        int removed = 0;
        while(removed < amount){
            final SubscriptionRef reference = (SubscriptionRef) deadReferences.poll();
            if(reference == null){
                break;
            }
            final Subscription subscription = reference.getSubscription();
            // References without a subscription are drained but not counted, so one pass can poll
            // more than amount references.
            if(subscription != null){
                dispatcher.removeDeadSubscriber(subscription);
                removed++;
            }
        }
        return removed;
    }
}
