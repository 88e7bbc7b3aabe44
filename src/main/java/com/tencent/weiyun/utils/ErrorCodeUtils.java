/*
 * Sorts numeric error codes into kinds for the rest of the SDK, and maps a failed file or stream
 * operation to a download code by searching its message.
 */
package com.tencent.weiyun.utils;

import java.io.IOException;

/**
 * Kinds of error codes. Download codes: 1810008 file not writable, 1810014 general failure,
 * 1810023 no permission, 1829000 + HTTP status for a failed HTTP answer.
 */
public final class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    /**
     * Server answers saying the login is no longer accepted.
     */
    public static boolean isBizLoginError(int code) {
        return code == -2 || code == 24902 || code == 24907;
    }

    /**
     * Network-service answer without a secure channel to the server: the login is not accepted.
     */
    public static boolean isLoginError(int code) {
        return code == 520;
    }

    /**
     * Network-service answer to a request cancelled by logout; nobody waits for it.
     */
    public static boolean isIgnorable(int code) {
        return code == 583;
    }

    public static boolean isPermissionError(int code) {
        // The last two are HTTP 401 and 403 in the 1829000 + status form that UploadManager.send
        // also produces.
        return code == 1810023 || code == 1829401 || code == 1829403;
    }

    /**
     * Download code for a failed file or stream operation.
     */
    public static int getErrorCode(IOException e) {
        // String.valueOf turns a null message into "null", which matches nothing and gives
        // 1810014; a message holding ENOSPC, for example, gives 1810008.
        String message = String.valueOf(e.getMessage());
        if (message.contains("EACCES") || message.contains("Permission denied")) {
            return 1810023;
        }
        if (message.contains("ENOSPC") || message.contains("EROFS")) {
            return 1810008;
        }
        return 1810014;
    }
}
