/*
 * Runs one delivery of an event to one subscriber method by reflection, and keeps a pool of
 * reusable task objects so dispatching does not create a task per event. A caller takes a task
 * from obtain, fills in the subscription, subscriber method and, for one-shot tasks, calls
 * enableOnce and sets the thread. Running the task always returns it to the pool afterwards,
 * whether delivery succeeded or threw.
 */
package vapor.event;

import android.os.SystemClock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

class DeliveryTask implements Runnable
{
    Object event;
    AtomicBoolean guard;
    volatile Thread thread;
    Subscription subscription;
    SubscriberMethod subscriberMethod;
    long startTime;
    long endTime;
    boolean delivered;    // if this event is delivered to subscriber method

    /**
     * The pool is a singly linked stack threaded through the next field, guarded by sPoolLock and
     * capped at MAX_POOL_SIZE; a task recycled while the pool is full is simply dropped.
     */
    private static final Object sPoolLock = new Object();
    private static DeliveryTask sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 100;
    DeliveryTask next;    // the instance in pool refers to next instance

    DeliveryTask(Object event)
    {
        this.event = event;
        this.guard = null;
        this.thread = null;
        this.subscription = null;
        this.startTime = 0;
        this.endTime = 0;
        this.delivered = false;
        this.next = null;
    }

    /**
     * Pops the top pooled task if any and only resets its event and next link; every other field
     * was cleared by recycle, so the caller must set subscription and subscriber method before
     * running it.
     */
    static DeliveryTask obtain(Object event)
    {
        synchronized (sPoolLock)
        {
            DeliveryTask instance;
            if (sPool != null)
            {
                instance = sPool;
                sPool = instance.next;
                instance.event = event;
                instance.next = null;
                sPoolSize--;
            }
            else
            {
                instance = new DeliveryTask(event);
            }

            return instance;
        }
    }

    /**
     * Only a task with a guard gets the run-once and wrong-thread checks in run; tasks without one
     * skip both.
     */
    DeliveryTask enableOnce()
    {
        this.guard = new AtomicBoolean(false);
        return this;
    }

    synchronized void clearThread()
    {
        this.thread = null;
    }

    @Override
    public synchronized void run()
    {
        try
        {
            if (this.guard != null)
            {
                // getAndSet returns the previous value, so the first run sees false and flips it
                // to true, and any later run on the same guard sees true and throws.
                if (this.guard.getAndSet(true))
                {
                    throw new EventException("a event cannot be executed more than once");
                }

                // Rejects running on the thread stored in the thread field, so a guarded task must
                // be handed to a different thread than the one that recorded itself.
                if (this.thread != null && this.thread.equals(Thread.currentThread()))
                {
                    throw new EventException("event is disallowed running on publisher's thread");
                }
            }

            this.startTime = SystemClock.uptimeMillis();
            Object subscriber = this.subscription.getSubscriber();
            if (subscriber != null)
            {
                Method method = this.subscriberMethod.getMethod();
                try
                {
                    // Lets non-public subscriber methods be invoked; without it a private handler
                    // would fail with IllegalAccessException.
                    method.setAccessible(true);
                    method.invoke(subscriber, this.event);
                    this.delivered = true;
                }
                catch (IllegalAccessException e)
                {
                    throw new EventException("cannot access method <" + method.toGenericString() +
                            ">, \nduring dispatching event <" + this.event + "> to " + subscriber, e);
                }
                catch (InvocationTargetException e)
                {
                    throw new EventException("cannot access method <" + method.toGenericString() +
                            ">, \nduring dispatching event <" + this.event + "> to " + subscriber, e);
                }
            }
            this.endTime = SystemClock.uptimeMillis();
        }
        finally
        {
            // Recycling in finally returns the task to the pool even when delivery throws, so the
            // task must not be used again after run returns.
            recycle();
        }
    }

    synchronized void recycle()
    {
        this.event = null;
        this.guard = null;
        this.thread = null;
        this.subscription = null;
        this.startTime = 0;
        this.endTime = 0;
        this.delivered = false;
        synchronized (sPoolLock)
        {
            // At 100 pooled tasks the recycled one is not linked in and becomes garbage.
            if (sPoolSize < MAX_POOL_SIZE)
            {
                this.next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }

    }

}
