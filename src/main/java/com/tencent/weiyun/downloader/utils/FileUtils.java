/*
 * Copies files and directory trees and deletes them recursively. copy walks directories
 * depth-first and hands each file to copyFile. copyFile asks an OverwriteChecker whether an
 * existing destination can be kept, and otherwise copies through FileChannel transfers, falling
 * back to a buffered read/write loop. The shorter copy and delete overloads fill in a null filter,
 * the default checker or reserveRoot=false.
 */
package com.tencent.weiyun.downloader.utils;

import android.text.TextUtils;

import com.tencent.weiyun.downloader.module.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@SuppressWarnings("WeakerAccess")
public class FileUtils {
    public static final OverwriteChecker defaultOverwriteChecker = new DefaultOverwriteChecker();
    public static final CopyPolicy defaultCopyPolicy = new DefaultCopyPolicy();

    private static final BufferPool bufferPool = new BufferPool(2, 8192);

    public static boolean copy(File srcPath, File dstPath) {
        return copy(srcPath, dstPath, null);
    }

    public static boolean copy(File srcPath, File dstPath, FileFilter fileFilter) {
        return copy(srcPath, dstPath, fileFilter, defaultOverwriteChecker);
    }

    /**
     * Returns false for null paths, a missing source, or a directory that cannot be listed. An
     * empty source directory returns true without creating the destination directory. A failing
     * child marks the result false, but the remaining children are still copied.
     */
    public static boolean copy(File srcPath, File dstPath, FileFilter fileFilter, OverwriteChecker overwriteChecker) {
        boolean result = false;
        if (srcPath != null && dstPath != null && srcPath.exists()) {
            if (srcPath.isFile()) {
                result = copyFile(srcPath, dstPath, fileFilter, overwriteChecker);
            } else {
                // recursively copy all files
                File[] files = srcPath.listFiles();
                if (files != null) {
                    result = true;
                    for (File file : files) {
                        // Children use the same overwriteChecker as the top level.
                        if (!copy(file, new File(dstPath, file.getName()), fileFilter, overwriteChecker)) {
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * A file rejected by the filter returns false, so a filtered directory copy reports false even
     * when every accepted file is copied.
     */
    private static boolean copyFile(File srcFile, File dstFile, FileFilter fileFilter, OverwriteChecker overwriteChecker) {
        if (srcFile == null ||
                dstFile == null ||
                fileFilter != null && !fileFilter.accept(srcFile)) {
            return false;
        }

        boolean hasException = true;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if (srcFile.exists() && srcFile.isFile()) {
                if (dstFile.exists()) {
                    // 未设置overwriteChecker或目标文件不是最新, 都先删除目标文件
                    if (overwriteChecker == null || !overwriteChecker.isUpToDate(srcFile, dstFile)) {
                        delete(dstFile);
                    } else {
                        // The destination is kept as is and counts as a successful copy.
                        return true;
                    }
                }

                // 确保目标文件所在路径存在
                File dstParentPath = dstFile.getParentFile();
                // A file standing at the parent path is deleted so that the directory can be
                // created.
                if (dstParentPath.isFile()) {
                    delete(dstParentPath);
                }
                if (dstParentPath.exists() || dstParentPath.mkdirs()) {
                    inChannel = new FileInputStream(srcFile).getChannel();
                    outChannel = new FileOutputStream(dstFile).getChannel();

                    boolean useMemory = false;
                    if (inChannel.size() <= Integer.MAX_VALUE) {
                        // copy via channel transfer
                        try {
                            final long SIZE_512M = 536870912;
                            long size = inChannel.size();
                            long transferred = 0;
                            // Each call starts at the bytes already transferred and moves at most
                            // 512M. A 1.2 GB file therefore needs at least three calls when every
                            // call moves its full quota.
                            while (transferred < size) {
                                // 每次最多传输512M
                                transferred += outChannel.transferFrom(inChannel, transferred, SIZE_512M);
                            }
                            useMemory = true;
                        } catch (Throwable ignored) {
                        }
                    }

                    // Fallback after a failed or skipped transfer. Both channels are rewound, so
                    // the copy restarts from the beginning of each file.
                    if (!useMemory) {
                        inChannel.position(0);
                        outChannel.position(0);
                        // read from input stream, and write to output stream
                        ByteBuffer buffer = ByteBuffer.allocate(8192);
                        while (inChannel.read(buffer) > 0) {
                            buffer.flip();
                            outChannel.write(buffer);
                            // compact keeps any bytes that write left unsent, so they go out on
                            // the next pass.
                            buffer.compact();
                        }
                    }

                    // Stays true if the source is not a regular file or the parent cannot be
                    // created, so those cases return false without an exception. Any exception
                    // deletes the partial destination.
                    hasException = false;
                }
            }
        } catch (Throwable cause) {
            Logger.warn("FileUtils", "fail to copy file", cause);
            delete(dstFile);
        } finally {
            closeQuietly(inChannel);
            closeQuietly(outChannel);
        }

        return !hasException;
    }

    public static void delete(String filePath) {
        delete(filePath, false);
    }

    public static void delete(String filePath, boolean reserveRoot) {
        if (!TextUtils.isEmpty(filePath)) {
            delete(new File(filePath), reserveRoot);
        }
    }

    public static void delete(File file) {
        delete(file, false);
    }

    /**
     * With reserveRoot set, the flag is also passed to every subdirectory, so only files are
     * removed and the whole directory tree stays. A directory that cannot be listed is left
     * untouched.
     */
    public static void delete(File file, boolean reserveRoot) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    delete(child, reserveRoot);
                }

                if (!reserveRoot) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
