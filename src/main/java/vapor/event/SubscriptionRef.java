/*
 * Weak reference to a subscriber that also carries its Subscription, so a reference taken from the
 * queue after the subscriber is collected still identifies which subscription it belonged to.
 */
package vapor.event;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Threading
 * thread-safe
 */
class SubscriptionRef extends WeakReference<Object>
{

    final Subscription subscription;

    public SubscriptionRef(Object subscriber, ReferenceQueue<? super Object> referenceQueue, Subscription subscription)
    {
        super(subscriber, referenceQueue);
        this.subscription = subscription;
    }

    public Subscription getSubscription()
    {
        return this.subscription;
    }

}
