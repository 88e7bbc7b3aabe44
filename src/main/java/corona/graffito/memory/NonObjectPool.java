/*
 * Acts as a pool that never holds anything: every acquire returns null, recycle and the trims drop
 * their argument without calling any releaser, and both size and maxSize report zero.
 */
package corona.graffito.memory;

/**
 * An empty implementation of {@link ObjectPool}, as a place holder typically.
 */
public class NonObjectPool<T> implements ObjectPool<T> {

    @Override
    public T acquire() {
        return null;
    }

    @Override
    public T acquire(int size) {
        return null;
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        return null;
    }

    @Override
    public void recycle(T instance) {

    }

    @Override
    public void trimTo(float level) {

    }

    @Override
    public void trimToSize(int targetSize) {

    }

    @Override
    public void clear() {

    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public int maxSize() {
        return 0;
    }

}
