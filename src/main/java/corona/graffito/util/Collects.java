/*
 * Static helpers for removing from a LongSparseArray and for filling byte arrays; each returns the
 * removed value or its input so calls can be chained.
 */
package corona.graffito.util;

import android.support.v4.util.LongSparseArray;

import java.util.Arrays;
import java.util.List;

public final class Collects {

    /**
     * Removes the value mapped to {@code key}, returning it or null.
     */
    public static <E> E remove(long key, LongSparseArray<E> array) {
        int index = array.indexOfKey(key);
        // A negative index means the key is absent.
        if (index < 0) {
            return null;
        }
        E value = array.valueAt(index);
        // Removing by the found index avoids a second key search.
        array.removeAt(index);
        return value;
    }

    /**
     * Moves every value of {@code array} into {@code out}, leaving the array empty.
     */
    public static <E> List<E> removeAll(LongSparseArray<E> array, List<E> out) {
        for (int i = 0, n = array.size(); i < n; i++) {
            out.add(array.valueAt(i));
        }
        // The array is cleared only after copying, since removing inside the loop would shift the
        // indexes being read.
        array.clear();
        return out;
    }

    public static byte[] fill(byte value, byte[] array) {
        // A null array passes through unchanged.
        if (array != null) {
            Arrays.fill(array, value);
        }
        return array;
    }

    private Collects() {
    }
}
