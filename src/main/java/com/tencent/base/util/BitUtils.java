/*
 * Tests whether all bits of a mask are set in an int.
 */
package com.tencent.base.util;

public final class BitUtils {
    public static boolean hasFlag(int flags, int flag) {
        // Every bit of flag must be present: flags 6 with flag 3 gives false, and flag 0 always
        // gives true.
        return (flags & flag) == flag;
    }
}
