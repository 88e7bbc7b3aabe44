/*
 * Gives an object's weight for pools; SoftObjectPool rejects non-positive results.
 */
package corona.graffito.memory;

public interface Weigher<T> {
    int sizeOf(T object);
}
