/*
 * Contract for posting events to tagged subscribers and for registering and unregistering
 * subscriber objects.
 */
package vapor.event;

interface EventRegistry {

    void post(Object event, Class<?> classHint, Event.Period period, String[] tags);

    boolean registerRetained(Object subscriber, Event.Retention retention, Event.Filter filter, String[] tags);

    boolean unregister(Object subscriber);
}
