/*
 * Groups the result codes for growing Dalvik's LinearAlloc buffer, each constant pairing a numeric
 * code with a readable message.
 */
package com.tencent.base.dalvik;

public final class DvmResult {
    /**
     * Result codes of an attempt to extend Dalvik's LinearAlloc buffer.
     */
    public enum LinearAllocResult {
        FAIL_NO_NATIVE_LIB(-999, "cannot load the native library"),
        SUCCESS(0, "success"),
        /**
         * A negative code can still mean success, so the sign of mError alone does not separate
         * success from failure.
         */
        SUCCESS_NO_NEED(-1, "LinearAlloc size isn't less than yours"),
        FAIL_READING_SELF_MMAP(-2, "fail to read self mmap"),
        FAIL_FIND_HEAP_OR_LINEAR_ALLOC(-3, "cannot find heap or LinearAlloc"),
        FAIL_NO_LIBDVM(1, "cannot find libdvm.so"),
        FAIL_NO_GDVM(2, "cannot find gDvm"),
        FAIL_NO_LIBCUTILS(3, "cannot find libcutils.so"),
        FAIL_NO_ASHMEM_CREATE(4, "cannot find ASHMEM_CREATE func"),
        FAIL_INVALID_PARAM(5, "invalid param"),
        FAIL_NO_LINEARALLOC_IN_HEAP(6, "cannot find LinearAlloc in Heap"),
        FAIL_CANNOT_REMAP(7, "cannot remap the old buffer"),
        FAIL_CANNOT_ASHMEM_CREATE(8, "cannot create new ashmem region"),
        FAIL_CANNOT_MMAP(8, "cannot create new mmap"),
        /**
         * Integer.MIN_VALUE lies below every other code here, including -999.
         */
        UNKNOWN(Integer.MIN_VALUE, "unknown result");

        /**
         * Package-private and assigned only in the constructor, so only this package reads them.
         */
        int mError;
        String mMessage;

        LinearAllocResult(int error, String message) {
            mError = error;
            mMessage = message;
        }
    }
}
