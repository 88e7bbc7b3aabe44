/*
 * Lazily gives each thread its own DispatchQueue bound to the owning dispatcher, so every posting
 * thread drains its own queue; createQueue can be overridden.
 */
package vapor.event;

class DispatchQueueLocal extends ThreadLocal {

    // -- fields --------

    final EventDispatcher owner;

    // -- constructors --------

    DispatchQueueLocal(EventDispatcher owner) {
        this.owner = owner;
    }

    // -- override methods --------

    @Override
    protected Object initialValue() {
        return createQueue();
    }

    // -- [protected] methods --------

    protected DispatchQueue createQueue(){
        return new DispatchQueue(owner);
    }
}
