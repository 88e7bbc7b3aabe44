package vapor.util;

/**
 * Immutable pair of a flag and a value.
 */
public class Sentinel {

    // -- fields --------

    public final boolean flag;

    public final Object value;

    // -- constructors --------

    /**
     * Package-private: only {@link SyncMap} creates instances.
     */
    Sentinel(boolean flag, Object value){
        this.flag = flag;
        this.value = value;
    }
}
