/*
 * Serializes dispatch per thread. Each post appends the event and its requested type to two
 * parallel deques. The outermost call drains both in order, so a post made during delivery on the
 * same thread is only appended and runs after the current event.
 */
package vapor.event;

import java.util.ArrayDeque;

class DispatchQueue {

    // -- fields --------

    final EventDispatcher dispatcher;

    // guards against re-entrant dispatching on the owning thread
    volatile boolean dispatching;

    /**
     * Holds raw events, or PendingEvent wrappers when tokens were given, and stays in step with
     * pendingTypes: each enqueue adds one entry to each deque.
     */
    ArrayDeque<Object> pendingEvents;

    ArrayDeque<Class<?>> pendingTypes;

    // -- constructors --------

    DispatchQueue(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;

        dispatching = false;
        pendingEvents = new ArrayDeque<Object>();
        pendingTypes = new ArrayDeque<Class<?>>();
    }

    // -- public methods --------

    void enqueue(Object event, Class<?> type, String[] tokens){
        // ArrayDeque refuses null elements, so a null event without tokens, or a null type, throws
        // NullPointerException here.
        pendingEvents.addLast(tokens != null ? new PendingEvent(dispatcher, event, tokens) : event);
        pendingTypes.addLast(type);

        if(!dispatching){
            try{
                dispatching = true;
                for(Object source; (source = pendingEvents.pollFirst()) != null; ){
                    Object e;
                    String[] t;
                    if(source instanceof PendingEvent){
                        e = ((PendingEvent)source).event;
                        t = ((PendingEvent)source).tokens;
                    }else{
                        e = source;
                        t = null;
                    }
                    // Polled in the same order as the events, so the nth event pairs with the nth
                    // type.
                    type = pendingTypes.pollFirst();
                    type = dispatcher.resolveType(e, type);
                    // For ANY_TYPE, the event is delivered once for each class that the hierarchy
                    // returns for that type.
                    if(type == TypeTokens.ANY_TYPE){
                        ClassHierarchy hierarchy = dispatcher.subscriberIndex.getHierarchy();
                        for(Class<?> k : hierarchy.getHierarchy(type)){
                            dispatcher.dispatchToSubscribers(e, k, t);
                        }
                    }else{
                        dispatcher.dispatchToSubscribers(e, type, t);
                    }
                }
            } finally {
                // If a delivery throws, the flag is still reset; events left in the deques wait
                // for the next enqueue on this thread.
                dispatching = false;
            }
        }
    }
}
