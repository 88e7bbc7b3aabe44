/*
 * Static argument and state checks that throw the standard unchecked exceptions at once; the
 * checkNotNull forms return their argument, so a check can wrap an assignment.
 */
package corona.graffito.util;

public final class Preconditions {

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkArguments(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Checks that {@code count} elements from {@code offset} lie inside an array of {@code length}.
     */
    public static void checkArray(int length, int offset, int count) {
        // OR-ing offset and count sets the sign bit if either is negative, and comparing length -
        // offset with count avoids overflowing offset + count; for length 10, offset 8 and count
        // 3, 2 < 3 throws.
        if ((offset | count) < 0 || offset > length || length - offset < count) {
            throw new ArrayIndexOutOfBoundsException("length=" + length + "; offset=" + offset + "; count=" + count);
        }
    }

    public static void checkMainThread() {
        if (!Contexts.isMainThread()) {
            throw new IllegalStateException("Must be called on the main thread.");
        }
    }

    private Preconditions() {
    }
}
