/*
 * Packs two ints into a long and back, compares longs, and offers a compare-and-set loop limited
 * by a bound.
 */
package corona.graffito.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class Numbers {

    public static long makeLong(int high, int low) {
        // Masking low stops sign extension: makeLong(1, -1) is 0x1FFFFFFFF, whereas without the
        // mask -1 would fill the high half too.
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }

    public static int highInt(long value) {
        return (int) (value >>> 32);
    }

    public static int lowInt(long value) {
        return (int) value;
    }

    public static int compareLong(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Sets {@code value} only while the current value is below {@code bound}.
     *
     * @return true if this call set the value.
     */
    public static boolean lessAndSet(AtomicInteger atomic, int bound, int value) {
        int current;
        // A lost race rereads and retries; with bound 5, a current 3 is replaced, while 5 or more
        // returns false.
        while ((current = atomic.get()) < bound) {
            if (atomic.compareAndSet(current, value)) {
                return true;
            }
        }
        return false;
    }

    private Numbers() {
    }
}
