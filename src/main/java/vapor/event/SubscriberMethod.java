/*
 * Describes one subscriber handler: the reflected method, the event type it takes, and its
 * delivery mode. Equality follows override rules rather than method identity, so a list lookup can
 * match a subclass override against a superclass declaration of the same handler. The scanner
 * relies on this to merge handlers across a class hierarchy.
 */
package vapor.event;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

class SubscriberMethod
{

    private final Class<?> eventType;
    private final Method method;
    /**
     * Not final because copyModeFrom can replace it after construction.
     */
    private EventMode mode;

    public SubscriberMethod(Class<?> eventType, Method method, EventMode mode)
    {
        this.eventType = eventType;
        this.method = method;
        this.mode = mode;
    }

    public Class<?> getEventType()
    {
        return eventType;
    }

    public Method getMethod()
    {
        return method;
    }

    /**
     * Used to give an overriding method marked INHERITED the mode of the method it overrides.
     */
    public void copyModeFrom(SubscriberMethod other)
    {
        this.mode = other.mode;
    }

    public EventMode getMode()
    {
        return mode;
    }

    public boolean isInherited()
    {
        return EventMode.INHERITED.equals(this.mode);
    }

    public boolean isInstance()
    {
        return EventMode.INSTANCE.equals(this.mode);
    }

    /**
     * Package-private and protected methods also count as overridable here, since only the private
     * and final bits are tested.
     */
    public boolean isOverridable()
    {
        // neither private nor final
        int mask = Modifier.PRIVATE | Modifier.FINAL;
        return (this.method.getModifiers() & mask) == 0;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        if ( ! (other instanceof SubscriberMethod))
        {
            return false;
        }

        // Because equals delegates to haveSameSignature, two different Method objects from a class
        // and its subclass can compare equal.
        return haveSameSignature(this, (SubscriberMethod) other);
    }

    /**
     * Combines parameter types and name; equal methods must share these.
     */
    @Override
    public int hashCode()
    {
        // For example two overrides named onEvent taking one String produce the same hash even
        // though their declaring classes differ, matching what equals accepts.
        int result = Arrays.hashCode(method.getParameterTypes());
        result = result * 31 + method.getName().hashCode();

        return result;
    }

    /**
     * If either method is private or final, only the very same declaration matches, so a private
     * handler in a subclass never replaces one in its superclass.
     */
    @SuppressWarnings("all")
    public static boolean haveSameSignature(SubscriberMethod a, SubscriberMethod b)
    {
        boolean same;
        Method ma = a.method;
        Method mb = b.method;

        // Two overridable methods are treated as the same when name, return type and parameters
        // match, so a subclass override replaces its superclass version. Otherwise they must be
        // the same declaration.
        if (a.isOverridable() && b.isOverridable())
        {
            same = ma.getName().equals(mb.getName()) &&
                    ma.getReturnType().equals(mb.getReturnType()) &&
                    Arrays.equals(ma.getParameterTypes(), mb.getParameterTypes());
        }
        else
        {
            same = ma.equals(mb);
        }

        return same;
    }

}
