/*
 * Routes events to subscriber methods. Registration scans a subscriber's class for event types and
 * files one Subscription under each type. Posting stores any sticky payload, then hands the event
 * to the calling thread's DispatchQueue, which calls back resolveType and dispatchToSubscribers.
 * Each matching method gets its own DeliveryTask, which runs on the main looper, on a background
 * or async pool, or through the subscriber's own InstanceInvoker. Weak subscriptions share the
 * Cemetery's reference queue, so collected subscribers are later dropped through
 * removeDeadSubscriber. Sticky payloads are kept per resolved type and replayed to new
 * subscribers.
 */
package vapor.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import vapor.util.SyncMap;
import vapor.util.ThreadPoolBuilder;

class EventDispatcher implements EventRegistry {

    // -- sub scopes --------

    final SubscriberScanner subscriberIndex;
    /**
     * Maps an event type to its subscriptions; one Subscription is filed under every event type
     * its methods accept.
     */
    private final ConcurrentMultiMap<Class<?>, Subscription> subscriberMap;
    private final ThreadLocal<DispatchQueue> dispatchQueues;
    /**
     * Latest sticky payload per resolved type; a newer sticky post of the same type replaces it.
     */
    private final SyncMap<Class<?>, Object> stickyEvents;
    /**
     * Tokens keyed by keyOf(subscriber), waiting for that subscriber's next successful
     * registration; access is synchronized on the map itself.
     */
    private final HashMap<String, HashSet<String>> pendingTokens;
    private final Cemetery cemetery;
    private final Executor backgroundExecutor;
    private final Executor asyncExecutor;
    private final Handler mainHandler;

    // -- constructors --------

    EventDispatcher(){
        subscriberIndex = new SubscriberScanner(ClassHierarchy.ACCEPT_ALL);
        subscriberMap = new ConcurrentMultiMap<Class<?>, Subscription>();
        // one dispatch queue per thread
        dispatchQueues = new DispatchQueueLocal(this);
        stickyEvents = new SyncMap<Class<?>, Object>();
        // for [tokens & register]
        pendingTokens = new HashMap<String, HashSet<String>>();
        // to remove dead receivers
        cemetery = new Cemetery(this);
        // for [mode] background & async
        backgroundExecutor = new ThreadPoolBuilder()
                .setCorePoolSize(1)
                .setMaxPoolSize(BackgroundExecutorConfig.CORE_POOL_SIZE)
                .setKeepAlive(1, BackgroundExecutorConfig.KEEP_ALIVE_UNIT)
                .setWorkQueue(BackgroundExecutorConfig.WORK_QUEUE)
                .setThreadName("event.center.background (%d)", true)
                .build();
        asyncExecutor = new ThreadPoolBuilder()
                .setCorePoolSize(0)
                .setMaxPoolSize(32)
                .setKeepAlive(0, AsyncExecutorConfig.KEEP_ALIVE_UNIT)
                .setWorkQueue(AsyncExecutorConfig.WORK_QUEUE)
                .setThreadName("event.center.async (%d)", true)
                .build();
        // Bound to the main looper, so MAIN-mode tasks run on the main thread whichever thread
        // posts them.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // -- interfaces --------

    @Override
    public void post(Object event, Class<?> type, Event.Period period, String[] tokens) {
        // Only STICKY stores the payload; any other period, null included, posts without storing.
        dispatchEvent(event, type, Event.Period.STICKY == period, tokens);
    }

    @Override
    public boolean registerRetained(Object subscriber, Event.Retention retention, Event.Filter filter, String[] tokens) {
        // Only WEAK makes the subscription weak and only NO_STICKY skips replay; null means strong
        // with replay.
        return registerSubscriber(subscriber,
                Event.Retention.WEAK == retention, Event.Filter.NO_STICKY == filter, tokens);
    }

    @Override
    public boolean unregister(Object subscriber) {
        // The result is true only if a subscription was removed.
        return unregisterSubscriber(subscriber);
    }

    // -- [private] methods --------

    /**
     * dispatch an event with supplied type
     * @param type if void.class, use the inferred type of {@param event}
     */
    private void dispatchEvent(Object event, Class<?> type, boolean sticky, String[] tokens){
        if(sticky){
            // Storing comes first, so a type mismatch makes resolveType throw EventException and
            // the event is neither kept nor dispatched.
            storeSticky(event, type);
        }
        dispatchQueues.get().enqueue(event, type, tokens);
    }

    /**
     * Returns false only when the class has no subscriber methods; a subscriber that is already
     * registered still returns true, with a warning logged. The subscriber must not be null,
     * because getClass is called on it.
     */
    private boolean registerSubscriber(Object subscriber, boolean weak, boolean noSticky, String[] tokens){
        // a boolean indicates whether current subscriber is a new one
        boolean subscribed = true;
        // begin
        Log.v("EventCenter", "[Register] " + subscriber + " [weak] " + weak + " [sticky] " + noSticky);
        // scan the subscriber
        final Class<?> clazz = subscriber.getClass();
        // A null result means the class has no handler methods.
        final SubscriberMethods methods = subscriberIndex.findSubscriberMethods(clazz);
        if(methods == null){
            Log.w("EventCenter", "[Register] " + clazz + " is not a subscriber of any event, ignored");
            subscribed = false;
        }else{
			// create subscription to register
            final Subscription subscription = new Subscription(
					keyOf(subscriber), methods, subscriber, weak ? cemetery.deadReferences : null, tokens);
            // register for all subscribers methods
            boolean created = false;
            // The same Subscription goes under each event type. created turns true if any add
            // reports a new entry, so token handover and sticky replay run only on a first
            // registration.
            for(Class<?> key : methods.getEventTypes()){
                final boolean newly = subscriberMap.add(key, subscription, true);
                if(newly){ created = true; }
            }
			if(!created){
                Log.w("EventCenter", "[Register] " + subscriber + " is already registered, ignored");
			}else{
				// add tokens from [postToken]
                synchronized (pendingTokens){
                    final String id = keyOf(subscriber);
                    // remove reads and consumes the waiting tokens together, so each set is
                    // attached once.
                    final Set<String> customTokens = pendingTokens.remove(id);
                    if(customTokens != null){
                        Log.v("EventCenter", "[Register] " + id + " gets his tokens √");
                        subscription.addTags(customTokens);
                    }
                }
                // dispatch sticky event
                if(!noSticky){
                    // Replays the stored payload for each handled type through deliver, with that
                    // type as the key; unlike dispatchToSubscribers, no token match is checked
                    // here.
                    for(Class<?> key : methods.getEventTypes()){
                        final Object value = stickyEvents.get(key);
                        if(value != null){
                            Log.d("EventCenter", "[Register] dispatch sticky <" + key + "> to " + subscriber);
                            deliver(subscription, value, key);
                        }
                    }
                }
				// register successfully
                Log.v("EventCenter", "[Register] " + subscriber + " is registered successfully √");
			}
        }
        return subscribed;
    }

    /**
     * Uses findCached, so a class that was never scanned returns false at once. Each removed
     * subscription is cleared, and the result is true if any event type held one.
     */
    private boolean unregisterSubscriber(Object subscriber){
        // a boolean indicates whether current subscriber is a old one
        boolean unsubscribed = false;
        // begin
        Log.v("EventCenter", "[Unregister] " + subscriber + " [type] " + subscriber.getClass().getName());
        // look up the cached subscriber methods
        final Class<?> clazz = subscriber.getClass();
        final SubscriberMethods methods = subscriberIndex.findCached(clazz);
        if(methods != null){
            // Matches stored subscriptions by the identity of the subscriber, so the Subscription
            // object itself is not needed for removal.
            final ReceiverKey key = new ReceiverKey(this, subscriber);
            for(Class<?> type : methods.getEventTypes()){
                final Subscription subscription = subscriberMap.remove(type, key);
                if(subscription != null){
                    unsubscribed = true;
                    subscription.clear();
                }
            }
            if(!unsubscribed){
                // not fail but nothing effects
                Log.d("EventCenter", "[Unregister] " + subscriber + " is not registered yet");
            }
        }
        // end
        return unsubscribed;
    }

    /**
     * remove a dead weak subscriber from the subscriber map
     * @param subscription the related key-value-pair
     * @return whether {@param subscription} is removed
     */
    boolean removeDeadSubscriber(Subscription subscription){
        // Runs on the Cemetery thread; removes the subscription under every event type its methods
        // list and returns true if any entry was found.
        Log.v("EventCenter", "[Cemetery] dead → " + subscription.getId());
        boolean destroyed = false;
        final SubscriberMethods methods = subscription.getMethods();
        for(Class<?> event : methods.getEventTypes()){
            final Subscription destination = subscriberMap.remove(event, subscription);
            if(destination != null){
                destroyed = true;
            }
        }
        return destroyed;
    }

    /**
     * resolve the effect class of an event type
     * @param event the event
     * @param type if type is void.class, then [effect class] is inferred from {@param event}
     * @return the [effect class] of an event
     */
    Class<?> resolveType(Object event, Class<?> type){
        // Example: type void.class becomes DEFAULT_TARGET_TYPE, which is SELF_TYPE (null), so an
        // Order event resolves to Order.class; Object.class is returned unchecked; the String "x"
        // with Integer.class throws EventException.
        if(type == TypeTokens.DEFAULT_TYPE){
            type = ModeDefaults.DEFAULT_TARGET_TYPE;
        }
        if(type == TypeTokens.SELF_TYPE){
            type = event.getClass();
        }else if(type != TypeTokens.ANY_TYPE && !type.isInstance(event)){
            throw new EventException("invalid type: " + event + " is not an instance of " + type);
        }
        return type;
    }

    /**
     * Gives the class name, '@' and the identity hash, for example "a.B@12345"; the result is
     * passed to the Subscription constructor and used for pendingTokens lookup.
     */
    private String keyOf(Object receiver){
        return describeObject(null, receiver);
    }

    private String describeObject(StringBuilder builder, Object object){
        // A null object gives "null" without touching the builder; otherwise the given builder, or
        // a new one, is appended to.
        return object == null ? "null" :
                (builder == null ? new StringBuilder() : builder)
                .append(object.getClass().getName())
                .append('@')
                .append(System.identityHashCode(object))
                .toString();
    }

    /**
     * save the event payload as sticky
     * @param event the event
     * @param type the effect type
     */
    private void storeSticky(Object event, Class<?> type){
        type = resolveType(event, type);
        // For ANY_TYPE the payload is stored under every class in that type's hierarchy, the same
        // classes DispatchQueue delivers to.
        if(type == TypeTokens.ANY_TYPE){
            final ClassHierarchy hierarchy = subscriberIndex.getHierarchy();
            for(Class<?> t : hierarchy.getHierarchy(type)){
                stickyEvents.put(t, event);
            }
        }else{
            this.stickyEvents.put(type, event);
        }
    }

    void dispatchToSubscribers(Object event, Class<?> type, String[] tokens){
        // Called by DispatchQueue once for each resolved type; subscriptions whose matchesTags
        // rejects the tokens are skipped and logged.
        final List<Subscription> subscriptions = subscriberMap.get(type);
        if(subscriptions != null && !subscriptions.isEmpty()){
            for(Subscription subscription : subscriptions){
                if(subscription.matchesTags(tokens)){
                    deliver(subscription, event, type);
                }else{
                    Log.v("EventCenter", "subscriber " + subscription.getId()
                            + " has no tokens of " + Arrays.toString(tokens));
                }
            }
        }
    }

    private void deliver(Subscription subscription, Object event, Class<?> key){
        final Thread publisher = Thread.currentThread();
        final boolean mainThread = publisher.equals(Looper.getMainLooper().getThread());
        // Creates one DeliveryTask per subscriber method registered for key, so a subscriber with
        // two handlers for the same type gets two tasks.
        for(SubscriberMethod method : subscription.getMethods().getMethodsFor(key)){
            final DeliveryTask task = DeliveryTask.obtain(event);
            task.subscriberMethod = method;
            task.subscription = subscription;
            task.thread = publisher;
            // use mode of the method
            EventMode mode = method.getMode();
            if(EventMode.INHERITED == mode){
                // INHERITED becomes ModeDefaults.DEFAULT_MODE, which is MAIN.
                mode = ModeDefaults.DEFAULT_MODE;
            }
            enqueueByMode(subscription, key, task, mode, mainThread);
            // clear reference anyway
            task.clearThread();
        }
    }

    private void enqueueByMode(Subscription subscription, Class<?> type,
                               DeliveryTask task, EventMode mode, boolean mainThread){
        // INHERITED never reaches here, because deliver has already replaced it.
        switch(mode){
            case PUBLISHER: {
                final String message = "disallow to run on publisher's thread";
                // not implemented!!! execute on publisher's thread
                throw new EventException(message);
            }
            case MAIN: {
                mainHandler.post(task.enableOnce());
                break;
            }
            /*
             * thread-related modes
             */
            case BACKGROUND: {
                // Core size 1 with a queue of 128: ThreadPoolExecutor adds threads, up to the
                // processor count, only once the queue is full; beyond that, AbortPolicy throws
                // RejectedExecutionException.
                backgroundExecutor.execute(task.enableOnce());
                break;
            }
            case ASYNC: {
                // Core size 0 with an unbounded queue: the pool grows only when the queue refuses
                // a task, which this queue never does, so tasks run in order on one worker that is
                // started whenever none is alive.
                asyncExecutor.execute(task.enableOnce());
                break;
            }
            case INSTANCE: {
                final Object receiver = subscription.getSubscriber();
                // A weak subscriber that was collected yields null; the receiver must implement
                // InstanceInvoker, or the cast throws ClassCastException. The task is recycled
                // here when it will not be run.
                final boolean delivered = receiver != null &&
                        ((InstanceInvoker)receiver).invoke(type, task.enableOnce());
                if(!delivered){ task.recycle(); }
                break;
            }
        }
    }

}
