/*
 * Map guarded by a read-write lock around a HashMap: reads share the read lock and writes take the
 * exclusive write lock. keySet, entrySet and values return read-only wrappers that are cached and
 * rebuilt only when the HashMap hands back a different view object. The lock is held only while a
 * method runs, so iterating a returned view happens outside the lock and sees concurrent writes
 * directly.
 */
package vapor.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SyncMap<K, V> implements Map<K, V> {

    // -- fields --------

    private static final Sentinel emptySentinel = new Sentinel(false, null);

    private final Map<K, V> delegate;

    /**
     * Non-fair ReentrantReadWriteLock; a thread holding the read lock cannot upgrade to the write
     * lock.
     */
    private final ReadWriteLock lock;

    private final Lock readLock;
    private final Lock writeLock;

    // -- constructors --------

    public SyncMap(){
        delegate = new HashMap<K, V>();
        lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    @Override
    public boolean containsKey(Object key) {
        try{
            // Any number of threads may hold the read lock together; it waits only while a writer
            // holds the lock.
            readLock.lock();
            return delegate.containsKey(key);
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean containsValue(Object value) {
        try{
            readLock.lock();
            return delegate.containsValue(value);
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public V get(Object key) {
        try{
            readLock.lock();
            return delegate.get(key);
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean isEmpty() {
        try{
            readLock.lock();
            return delegate.isEmpty();
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public int size() {
        try{
            readLock.lock();
            return delegate.size();
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public V put(K key, V value) {
        try{
            // The write lock waits until every reader and other writer has released the lock.
            writeLock.lock();
            return delegate.put(key, value);
        }finally {
            writeLock.unlock();
        }
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        try{
            writeLock.lock();
            delegate.putAll(map);
        }finally {
            writeLock.unlock();
        }
    }

    @Override
    public V remove(Object key) {
        try{
            writeLock.lock();
            return delegate.remove(key);
        }finally {
            writeLock.unlock();
        }
    }

    @Override
    public void clear() {
        try{
            writeLock.lock();
            delegate.clear();
        }finally {
            writeLock.unlock();
        }
    }

    /**
     * Wrappers for the three views, reused while the HashMap keeps returning the same view
     * objects.
     */
    private CachedView<Map.Entry<K, V>> entrySetCache;
    private CachedView<K> keySetCache;
    private ReadOnlyCollection<V> valuesCache;

    @Override
    public Set<Entry<K, V>> entrySet() {
        try{
            readLock.lock();
            Set<Entry<K, V>> origin = delegate.entrySet();
            CachedView<Entry<K, V>> cached = entrySetCache;
            // A new wrapper is built when none exists yet or the wrapped view differs from the one
            // now returned.
            if(!isCachedView(cached, origin)){
                cached = new CachedView<Entry<K, V>>(origin);
                entrySetCache = cached;
            }
            return cached;
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public Set<K> keySet() {
        try{
            readLock.lock();
            Set<K> origin = delegate.keySet();
            CachedView<K> cached = keySetCache;
            if(!isCachedView(cached, origin)){
                cached = new CachedView<K>(origin);
                keySetCache = cached;
            }
            return cached;
        }finally {
            readLock.unlock();
        }
    }

    @Override
    public Collection<V> values() {
        try{
            readLock.lock();
            Collection<V> origin = delegate.values();
            ReadOnlyCollection<V> cached = valuesCache;
            if(!isCachedView(cached, origin)){
                cached = new ReadOnlyCollection<V>(origin);
                valuesCache = cached;
            }
            return cached;
        }finally {
            readLock.unlock();
        }
    }

    // -- [private] methods --------

    private static <E> boolean isCachedView(ReadOnlyCollection<E> cached, Collection<E> origin){
        // Trace: if cached is null and origin is not, the result is false, so a wrapper is built;
        // if cached wraps a different object, the result is false; if cached wraps origin itself,
        // the result is true and the wrapper is reused.
        boolean cacheAlive = true;
        if(cached != null){
            if(cached.delegate != origin){
                cacheAlive = false;
            }
        }else if(origin != null){
            cacheAlive = false;
        }
        return cacheAlive;
    }

}
