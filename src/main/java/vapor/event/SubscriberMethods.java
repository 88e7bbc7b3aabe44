/*
 * Holds the subscriber methods found for one class and indexes them by event type. The index
 * exists only after indexByType runs; before that every lookup returns empty. A shared EMPTY
 * instance stands for a class without handlers.
 */
package vapor.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * class Subscriber
 * <p/>
 * This is thread-safe class.
 */
final class SubscriberMethods
{

    /**
     * Sentinel compared by identity elsewhere to mark classes scanned and found to have no
     * handlers.
     */
    public final static SubscriberMethods EMPTY = new SubscriberMethods(null, null);

    private final Class<?> clazz;
    private final List<SubscriberMethod> methods;
    /**
     * Null until indexByType builds it; getEventTypes and getMethodsFor treat null as no entries.
     */
    private HashMap<Class<?>, List<SubscriberMethod>> methodsByType;

    public SubscriberMethods(Class<?> clazz, List<SubscriberMethod> methods)
    {
        this.clazz = clazz;
        this.methods = methods;
        this.methodsByType = null;
    }

    /**
     * Index subscriber methods for fast looking up
     * <p/>
     * thread-safe guarantee
     */
    public SubscriberMethods indexByType()
    {
        SubscriberMethods result = this;

        // A missing class or method list yields EMPTY instead of indexing this instance, so
        // callers must use the returned object.
        if (this.clazz == null || this.methods == null)
        {
            result = EMPTY;
        }
        else
        {
            this.methodsByType = new HashMap<Class<?>, List<SubscriberMethod>>();
            for (SubscriberMethod method : this.methods)
            {
                Class<?> eventType = method.getEventType();
                List<SubscriberMethod> methods = this.methodsByType.get(eventType);
                if (methods == null)
                {
                    // Sized for one because most event types have a single handler.
                    methods = new ArrayList<SubscriberMethod>(1);
                    this.methodsByType.put(eventType, methods);
                }

                methods.add(method);
            }
        }

        return result;
    }

    public Set<Class<?>> getEventTypes()
    {
        // Returns the index's own key set, not a copy.
        return this.methodsByType == null ? Collections.<Class<?>>emptySet() : this.methodsByType.keySet();
    }

    public List<SubscriberMethod> getMethodsFor(Class<?> eventType)
    {
        List<SubscriberMethod> list;

        if (this.methodsByType == null)
        {
            list = Collections.emptyList();
        }
        else
        {
            list = this.methodsByType.get(eventType);
            if (list == null)
            {
                list = Collections.emptyList();
            }
        }

        return list;
    }
}
