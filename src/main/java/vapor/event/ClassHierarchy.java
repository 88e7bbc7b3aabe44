/*
 * Lists a class and its superclasses by following getSuperclass while the filter accepts, in
 * subclass-first or reversed order, and caches each array per starting class. Interfaces are never
 * included.
 */
package vapor.event;

import java.util.ArrayList;
import java.util.List;
import vapor.util.SyncMap;

public class ClassHierarchy {

    // -- enums --------

    public enum Order {
        THIS_TO_SUPER,
        SUPER_TO_THIS,
    }

    // -- constants --------

    public static final ClassFilter SUPER_FILTER  = new SuperclassFilter();

    public static final ClassFilter ACCEPT_ALL = new AcceptAllFilter();

    public static final ClassFilter DEFAULT_FILTER = ACCEPT_ALL;

    public static final Class<?>[] EMPTY = new Class<?>[0];

    // -- fields --------

    private final Order order;

    private final ClassFilter filter;

    private final SyncMap<Class<?>, Class<?>[]> cache;

    // -- constructors --------

    public ClassHierarchy(){
        this(Order.THIS_TO_SUPER, DEFAULT_FILTER);
    }

    public ClassHierarchy(Order order, ClassFilter filter){
        this.order = order;
        // A null filter falls back to DEFAULT_FILTER.
        this.filter = null != filter ? filter : DEFAULT_FILTER;
        this.cache = new SyncMap<Class<?>, Class<?>[]>();
    }

    // -- public methods --------

    public Class<?>[] getHierarchy(final Class<?> cls){
        // Cached arrays are handed to every caller, so callers must not modify them; two threads
        // missing together both build the array and the last put wins.
        Class<?>[] hierarchy = cache.get(cls);
        if(hierarchy == null){
            // collect super classes
            final List<Class<?>> classes = new ArrayList<Class<?>>(0);
            // The filter must return false for null, because the walk reaches null above Object
            // and for interfaces, and would then call getSuperclass on it.
            for(Class<?> clazz = cls; filter.accept(clazz); clazz = clazz.getSuperclass() ){
                classes.add(clazz);
            }
            // decide the return value
            if(classes.isEmpty()){
                // When the filter rejects cls itself, the shared zero-length array is returned.
                hierarchy = EMPTY;
            }else{
                // Example: ArrayList with SUPER_FILTER gives [ArrayList, AbstractList,
                // AbstractCollection]; SUPER_TO_THIS reverses that in place.
                hierarchy = classes.toArray(EMPTY);
                if(Order.SUPER_TO_THIS.equals(order)){
                    reverse(hierarchy);
                }
            }
            // put and return
            cache.put(cls, hierarchy);
        }
        return hierarchy;
    }

    // -- [private] methods --------

    private static <T> T[] reverse(T[] array){
        final int size = array.length;
        final int tail = size - 1;
        // Swaps in place around the middle; for size 3, tail is 2 and mid is 1, so only indexes 0
        // and 2 swap.
        final int mid = size / 2;
        for(int i = 0; i < mid; i++){
            T temp = array[i];
            array[i] = array[tail - i];
            array[tail - i] = temp;
        }
        return array;
    }

}
