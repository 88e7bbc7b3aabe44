/*
 * Headroom is the heap limit minus used memory (total minus free), and until initialize runs the
 * threshold it is compared with is 0.
 */
package ralraro.common;

/**
 * After initialize, memory is low when less than a tenth of the heap limit is left.
 */
public final class DebugSwitch {
    private static volatile long lowMemoryBytes;

    public static void initialize() {
        lowMemoryBytes = Runtime.getRuntime().maxMemory() / 10;
    }

    public static boolean isLowMemory() {
        Runtime rt = Runtime.getRuntime();
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory()) < lowMemoryBytes;
    }
}
