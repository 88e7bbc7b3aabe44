/*
 * Creates a value once and caches it, using double-checked locking on a private lock. The volatile
 * field lets later calls skip the lock. Arguments are used only by the call that creates the
 * value, and a null result is retried on the next get.
 */
package vapor.util;

public abstract class LazyValue<T, ARGS> {

    // -- fields --------

    private Object lock = new Object();

    private volatile T value = null;

    // -- public methods --------

    public T get(ARGS... args){
        T destination = this.value;
        if(destination == null){
            synchronized (lock){
                if((destination = this.value) == null){
                    final T output = create(args);
                    this.value = destination = output;
                }
            }
        }
        return destination;
    }

    protected abstract T create(ARGS... args);
}
