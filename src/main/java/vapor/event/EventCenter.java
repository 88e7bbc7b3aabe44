/*
 * Process-wide facade over one EventDispatcher, created lazily on the first getInstance call.
 * Every call is passed straight to the dispatcher. The two convenience methods fill in the common
 * defaults, and the package-private constructor limits creation to this package.
 */
package vapor.event;

import vapor.util.LazyValue;

public final class EventCenter implements EventRegistry {

    // -- fields --------

    private static final LazyValue<EventCenter, Void> INSTANCE_HOLDER = new EventCenterHolder();

    private EventRegistry bus = new EventDispatcher();

    // -- static methods --------

    public static EventCenter getInstance(){
        return INSTANCE_HOLDER.get();
    }

    // -- public methods --------

    public void postNormal(Object event){
        // Typed by the event's own class, not sticky, no tokens.
        bus.post(event, TypeTokens.DEFAULT_TYPE, Event.Period.NORMAL, null);
    }

    @Override
    public void post(Object event, Class<?> type, Event.Period period, String[] tokens){
        bus.post(event, type, period, tokens);
    }

    public boolean registerDefault(Object subscriber){
        // The subscriber is held strongly, receives stored sticky events at once, and has no
        // tokens.
        return bus.registerRetained(subscriber, Event.Retention.ALWAYS, Event.Filter.ALL, null);
    }

    @Override
    public boolean registerRetained(Object subscriber, Event.Retention retention, Event.Filter filter, String[] tokens){
        return bus.registerRetained(subscriber, retention, filter, tokens);
    }

    @Override
    public boolean unregister(Object subscriber){
        return bus.unregister(subscriber);
    }

    // -- constructors --------

    EventCenter(){
        // no outside instances
    }

}
