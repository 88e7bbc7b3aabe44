/*
 * Finds the handler methods of a subscriber class by walking its class hierarchy from the class
 * itself up to its superclasses and caches the result per class. Each declared method is kept only
 * if it is non-static, non-abstract, void, takes one parameter and carries the Subscribe
 * annotation. Overridable handlers are merged so a subclass override stands in for the superclass
 * version, while private and final ones are kept from every class. Results are indexed by event
 * type before caching, and classes with no handlers are cached as the EMPTY sentinel.
 */
package vapor.event;

import vapor.util.SyncMap;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Threading
 * Thread-safe class.
 */
class SubscriberScanner
{

    /**
     * Maps a scanned class to its handlers; the EMPTY sentinel marks a class known to have none.
     */
    private final SyncMap<Class<?>, SubscriberMethods> cache;
    private final ClassHierarchy hierarchy;

    public SubscriberScanner(ClassFilter filter)
    {
        this.cache = new SyncMap<Class<?>, SubscriberMethods>();
        this.hierarchy = new ClassHierarchy(ClassHierarchy.Order.THIS_TO_SUPER, filter);
    }

    public ClassHierarchy getHierarchy()
    {
        return this.hierarchy;
    }

    /**
     * Only reads the cache and never scans; returns null both for an unscanned class and for one
     * cached as EMPTY.
     */
    public SubscriberMethods findCached(Class<?> clazz)
    {
        SubscriberMethods methods = this.cache.get(clazz);
        if (methods != null)
        {
            if (methods == SubscriberMethods.EMPTY)
            {
                methods = null;
            }
        }
        return methods;
    }

    public SubscriberMethods findSubscriberMethods(Class<?> clazz)
    {
        SubscriberMethods methods = this.cache.get(clazz);
        if (methods != null)
        {
            if (methods == SubscriberMethods.EMPTY)
            {
                methods = null;
            }
        }
        else
        {
            // THIS_TO_SUPER order means the most derived class is visited first, so the first
            // overridable match kept in the list is the subclass version.
            Class<?>[] classHierarchy = this.hierarchy.getHierarchy(clazz);

            List<SubscriberMethod> nonOverridableList = new ArrayList<SubscriberMethod>();
            List<SubscriberMethod> overridableList = new ArrayList<SubscriberMethod>();
            for (Class<?> eachClass : classHierarchy)
            {
                for (Method method : eachClass.getDeclaredMethods())
                {
                    SubscriberMethod subscriberMethod = toSubscriberMethod(eachClass, method);
                    if (subscriberMethod != null)
                    {
                        if ( ! subscriberMethod.isOverridable())
                        {
                            nonOverridableList.add(subscriberMethod);
                        }
                        else
                        {
                            // indexOf uses SubscriberMethod.equals, so this finds an already seen
                            // override with the same name, return type and parameters from a more
                            // derived class.
                            int index = overridableList.indexOf(subscriberMethod);
                            if (index != -1)
                            {
                                SubscriberMethod subscriberInClassHierarchy = overridableList.get(index);
                                // The subclass version is kept and the superclass copy dropped; if
                                // the subclass marks its override INHERITED it takes the
                                // superclass mode instead, for example an INHERITED override of an
                                // INSTANCE handler becomes INSTANCE.
                                if (subscriberInClassHierarchy.isInherited())
                                {
                                    subscriberInClassHierarchy.copyModeFrom(subscriberMethod);
                                }
                            }
                            else
                            {
                                overridableList.add(subscriberMethod);
                            }
                        }

                    }
                }
            }

            // Non-overridable handlers come first in the combined list, followed by the merged
            // overridable ones.
            nonOverridableList.addAll(overridableList);
            if (nonOverridableList.isEmpty())
            {
                // Every class in the hierarchy is cached as having no handlers, so later lookups
                // of those superclasses skip scanning; methods stays null, so the result is null.
                for (Class<?> eachClass : classHierarchy)
                {
                    this.cache.put(eachClass, SubscriberMethods.EMPTY);
                }
            }
            else
            {
                // A handler in INSTANCE mode is only allowed when the subscriber class implements
                // InstanceInvoker; otherwise the scan throws and nothing is cached for the class.
                if ( ! InstanceInvoker.class.isAssignableFrom(clazz))
                {
                    for (SubscriberMethod subscriberMethod : nonOverridableList)
                    {
                        if (subscriberMethod.isInstance())
                        {
                            throw new EventException("Class should implement Event.Executor if it has a INSTANCE method <"
                                    + subscriberMethod.getMethod().toGenericString() + ">");
                        }
                    }
                }

                methods = new SubscriberMethods(clazz, nonOverridableList).indexByType();
                // Only the scanned class itself is cached here, not its superclasses, since their
                // handler sets differ.
                this.cache.put(clazz, methods);
            }
        }

        return methods;
    }

    /**
     * Returns null for any method that fails a filter, so callers must check the result; the event
     * type is the single parameter type.
     */
    private SubscriberMethod toSubscriberMethod(final Class<?> eachClass, Method method)
    {
        SubscriberMethod subscriberMethod = null;

        // exclude static, abstract methods
        if ((method.getModifiers() & (Modifier.ABSTRACT | Modifier.STATIC)) != 0)
        {
            return subscriberMethod;
        }

        Class<?> returnType = method.getReturnType();

        if (void.class != returnType)
        {
            return subscriberMethod;
        }

        Class<?>[] paramTypes = method.getParameterTypes();
        if (paramTypes.length != 1)
        {
            return subscriberMethod;
        }

        Subscribe subscribe = method.getAnnotation(Subscribe.class);
        if (subscribe == null)
        {
            return subscriberMethod;
        }

        EventMode mode = subscribe.mode();
        Class<?> eventType = paramTypes[0];
        subscriberMethod = new SubscriberMethod(eventType, method, mode);

        return subscriberMethod;
    }

}
