/*
 * Lookup key that equals a Subscription or another ReceiverKey holding the same receiver, compared
 * by identity, so unregister can remove entries with only the subscriber at hand.
 */
package vapor.event;

class ReceiverKey {

    // -- fields --------

    final EventDispatcher dispatcher;

    final Object receiver;

    // -- constructors --------

    public ReceiverKey(EventDispatcher dispatcher, Object receiver) {
        this.dispatcher = dispatcher;
        this.receiver = receiver;
    }

    // -- override methods --------

    @Override
    public int hashCode() {
        return receiver.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = true;
        // A Subscription counts as equal when its subscriber is this exact receiver object; any
        // other type is equal only to this same key.
        if(other instanceof Subscription){
            if(this.receiver != ((Subscription) other).getSubscriber()){
                equal = false;
            }
        }else if(other instanceof ReceiverKey){
            if(((ReceiverKey) other).receiver != this.receiver){
                equal = false;
            }
        }else if(this != other){
            equal = false;
        }
        return equal;
    }
}
