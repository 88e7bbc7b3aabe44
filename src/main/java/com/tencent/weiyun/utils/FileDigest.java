/*
 * Static helpers over java.io.File: a streamed SHA-1 of a file, a readable size, recursive sizes,
 * a free-space check and path forms. None of them throws for a missing path: computeSha answers
 * null, getSize 0, and isSizeMatch false for a positive size.
 */
package com.tencent.weiyun.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * File digests, sizes and paths.
 */
public final class FileDigest {

    private FileDigest() {
    }

    /**
     * Lower-case hex SHA-1 of the file's content; null if it cannot be read.
     */
    public static String computeSha(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB at a time, so memory use does not grow with the file's size.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return WeiyunUtils.toHexString(digest.digest()).toLowerCase(Locale.US);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * For example 1536 gives "1.5 KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024d;
        int unit = 0;
        // Divides until the value is below 1024 or the unit is TB: 1048576 gives 1024 KB and then
        // "1.0 MB", while 1048575 stays at 1023.999 KB and prints as "1024.0 KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Size of a file, or of everything under a directory.
     */
    public static long getSize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0; a path that
        // does not exist is not a directory, and its length is 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child.getPath());
            }
        }
        return size;
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Whether the disk holding dir has at least size bytes free.
     */
    public static boolean isSizeMatch(String dir, long size) {
        return new File(dir).getUsableSpace() >= size;
    }

    /**
     * Absolute form of a directory, without a trailing separator.
     */
    public static String normalizePath(String dir) {
        // A relative dir is resolved against the working directory, and ".." segments are kept
        // because no canonical form is made.
        return new File(dir).getAbsolutePath();
    }

    /**
     * The directory holding the file, in normalizePath's form.
     */
    public static String resolvePath(String path) {
        // Null for a root path, which has no parent.
        return new File(path).getAbsoluteFile().getParent();
    }

    public static String buildPath(String dir, String fileName) {
        return new File(dir, fileName).getPath();
    }
}
