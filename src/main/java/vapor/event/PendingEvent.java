/*
 * Pairs an event with its tokens so the pair can sit as one entry in DispatchQueue's pending
 * deque.
 */
package vapor.event;

class PendingEvent {

    // -- fields --------

    final EventDispatcher dispatcher;

    final Object event;

    final String[] tokens;

    // -- constructors --------

    public PendingEvent(EventDispatcher dispatcher, Object event, String[] tokens) {
        this.dispatcher = dispatcher;
        this.event = event;
        this.tokens = tokens;
    }
}
