/*
 * Static helpers for the downloader: hash mixing, IP and port checks, process lookup, Parcel
 * decoding, regex matching, file creation, quiet closing and media type matching. Three regex
 * patterns are compiled once in the static block and shared by the IP and digit helpers. File
 * creation serializes its directory preparation on a private lock.
 */
package com.tencent.weiyun.downloader.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.tencent.weiyun.downloader.module.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressWarnings("WeakerAccess")
public class DownloaderUtils {
    private static final String TAG = "Downloader-Utils";

    private static final Object lock = new Object();

    private static final Random random = new Random();

    private static Pattern ipv4Pattern = null;
    private static Pattern ipv6Pattern = null;
    private static Pattern digitPattern = null;

    static {
        // If compiling fails, the patterns stay null, and the helpers that use them then return
        // false or -1.
        try {
            ipv4Pattern = Pattern.compile("(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])",
                    Pattern.CASE_INSENSITIVE);

            ipv6Pattern = Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}",
                    Pattern.CASE_INSENSITIVE);

            digitPattern = Pattern.compile("\\d+", Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            Logger.error(TAG, "Unable to compile ip pattern", e);
        }
    }

    /**
     * Folds non-null fields as result*31 + hashCode, starting from 17. One field "a" gives
     * 17*31+97 = 624. That value is then multiplied by 31 and a random int is added, so two calls
     * with the same fields usually return different values. Null fields are skipped.
     */
    public static int combineHash(Object... fields) {
        final int p = 31;
        int result = 17;
        if (fields != null) {
            for (Object field : fields) {
                if (field != null) {
                    result = result * p + field.hashCode();
                }
            }
        }

        return result * p + random.nextInt();
    }

    public static void assertTrue(@SuppressWarnings("SameParameterValue") boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    public static boolean isValidPort(int port) {
        return port > 0 && port <= 0xffff;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Both patterns must match the whole string. The IPv6 pattern accepts only the full
     * eight-group form, so a compressed address such as "::1" is rejected.
     */
    public static boolean isIpAddress(String ip) {
        return (ipv4Pattern != null && ipv4Pattern.matcher(ip).matches()) ||
                (ipv6Pattern != null && ipv6Pattern.matcher(ip).matches());
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }

        try {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null && processes.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Always returns an obtained Parcel, positioned at the start, that the caller must recycle.
     * For null bytes, or when unmarshalling throws, the Parcel is returned without rewinding.
     */
    public static Parcel parcelFromBytes(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        if (bytes != null) {
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
            } catch (Throwable ignored) {
            }
        }
        return parcel;
    }

    /**
     * Returns false for a null pattern, empty data, or an exception during matching.
     */
    public static boolean matchesPattern(Pattern pattern, String data) {
        boolean result = false;
        if (pattern != null && !TextUtils.isEmpty(data)) {
            try {
                result = pattern.matcher(data).matches();
            } catch (Throwable ts) {
                Logger.error(TAG, ts);
            }
        }
        return result;
    }

    /**
     * Returns the start of the first digit run, e.g. 3 for "abc12", or -1 when there is none.
     */
    public static int indexOfFirstDigit(String s) {
        int result = -1;
        if (digitPattern != null) {
            Matcher matcher = digitPattern.matcher(s);
            if (matcher.find()) {
                result = matcher.start();
            }
        }
        return result;
    }

    @SuppressWarnings("UnusedReturnValue")
    public static boolean createFile(File file, boolean recreate) throws IOException {
        synchronized (lock) {
            if (file == null) {
                return false;
            }

            // 确保父路径存在
            File parentDir = file.getParentFile();
            if (parentDir.exists() && parentDir.isFile()) {
                FileUtils.delete(parentDir);
            }

            if (parentDir.exists() || parentDir.mkdirs()) {
                // 强制先删除
                if (recreate && file.exists()) {
                    FileUtils.delete(file);
                }
            } else {
                return false;
            }
        }

        if (!file.exists() && !file.createNewFile()) {
            return false;
        }
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean isContentTypeCompatible(String responseType, String contentType) {
        if (TextUtils.isEmpty(responseType)) {
            // 未要求实体类型的情况, 显示接受
            return true;
        } else if (TextUtils.isEmpty(contentType)) {
            // 未返回类型, 不符合, 需要进行重试
            return false;
        }

        MediaType responseMediaType = MediaType.parse(responseType);
        MediaType contentMediaType = MediaType.parse(contentType);
        if (responseMediaType == null || responseMediaType.type().startsWith("*")) {
            // 任意类型, 符合要求
            return true;
        } else if (contentMediaType != null &&
                TextUtils.equals(responseMediaType.type(), contentMediaType.type()) &&
                (responseMediaType.subtype().startsWith("*") ||
                        TextUtils.equals(responseMediaType.subtype(), contentMediaType.subtype()))) {
            // 子类型匹配
            return true;
        } else {
            // 其它情况, 不符合, 需要进行重试
            return false;
        }
    }
}
