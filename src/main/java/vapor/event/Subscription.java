/*
 * Binds one subscriber object to its scanned handler methods, an id and an optional tag set. The
 * subscriber is held strongly when no reference queue is given, and weakly otherwise. Once
 * cleared, the subscription reports no subscriber even if the object is still reachable. Tags
 * narrow which posts reach it.
 */
package vapor.event;

import java.lang.ref.ReferenceQueue;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Threading/synchronous
 * <p/>
 * This is thread-safe class.
 */
class Subscription
{

    private final String id;
    private final SubscriptionRef weakRef;
    /**
     * Holds the subscriber only in strong mode; weakRef is null exactly in that case.
     */
    private Object strongRef; // set to null after clear() called
    private final SubscriberMethods methods;
    private final AtomicBoolean alive;
    /**
     * Null means no tags were given; volatile so addTags creating the set is seen by matchesTags
     * on other threads.
     */
    private volatile CopyOnWriteArraySet<String> tags;

    Subscription(String id, SubscriberMethods methods, Object subscriber, ReferenceQueue<? super Object> queue, String[] tags)
    {
        this.id = id;
        this.methods = methods;
        this.alive = new AtomicBoolean(true);
        // Without a queue the subscriber is kept alive by this object; with one, the weak
        // reference carries a back-link so a collected subscriber can be traced to this
        // subscription.
        if (queue == null)
        {
            this.strongRef = subscriber;
            this.weakRef = null;
        }
        else
        {
            this.strongRef = null;
            this.weakRef = new SubscriptionRef(subscriber, queue, this);
        }

        this.tags = tags != null ? new CopyOnWriteArraySet<String>(Arrays.asList(tags)) : null;
    }

    public SubscriberMethods getMethods()
    {
        return methods;
    }

    /**
     * Unlike getSubscriber this ignores the alive flag, so equality still works on cleared
     * subscriptions.
     */
    Object getTarget()
    {
        return this.weakRef != null ? this.weakRef.get() : this.strongRef;
    }

    /**
     * Returns null when cleared or when a weakly held subscriber has been collected.
     */
    public Object getSubscriber()
    {
        if ( ! isAlive())
        {
            return null;
        }
        else
        {
            return this.weakRef != null ? this.weakRef.get() : this.strongRef;
        }
    }

    public String getId()
    {
        return this.id;
    }

    /**
     * Only the strong reference is dropped; a weak reference stays set, so the alive flag is what
     * makes getSubscriber return null.
     */
    public void clear()
    {
        this.alive.set(false);
        this.strongRef = null;
    }

    @Override
    public boolean equals(Object o)
    {
        boolean same = true;
        if (o != this)
        {
            if (o instanceof Subscription)
            {
                Subscription other = (Subscription) o;
                // Two subscriptions are equal when they refer to the identical subscriber object,
                // regardless of id, methods or tags.
                if (other.getTarget() != this.getTarget())
                {
                    same = false;
                }
            }
            else
            {
                same = false;
            }
        }

        return same;
    }

    public boolean isAlive()
    {
        return this.alive.get();
    }

    /**
     * Returns true if all {@code tags} are contained in tags of this instance
     * return true if tags is empty
     */
    public boolean matchesTags(String[] tags)
    {
        boolean result = false;

        // No requested tags match any subscription; for example a post with tags a and b matches a
        // subscription tagged a, b and c, but not one tagged only a.
        if (tags == null || tags.length < 1)
        {
            result = true;
        }
        else if (this.tags != null && this.tags.size() >= 1)
        {
            for (String tag : tags)
            {
                if ( ! this.tags.contains(tag))
                {
                    return result;
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * Synchronized so two callers cannot both see null and each create a set, losing one batch of
     * tags.
     */
    public synchronized void addTags(Collection<String> tags)
    {
        if (this.tags == null)
        {
            this.tags = new CopyOnWriteArraySet<String>(tags);
        }
        else
        {
            this.tags.addAll(tags);
        }
    }
}
