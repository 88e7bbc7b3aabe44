/*
 * Stores whole files by key in up to two directories. getFile looks in the external one first,
 * getFilePath picks where a new file goes, and commit trims after a write. Capacity counts files,
 * not bytes.
 */
package com.tencent.weiyun.downloader.utils.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files stored by key in an external and an internal directory, each keeping at most its
 * capacity; the least recently used files go first.
 */
public class DiskCache {
    private final File externalDir;
    private final int externalCapacity;
    private final File internalDir;
    private final int internalCapacity;

    DiskCache(File externalDir, int externalCapacity, File internalDir, int internalCapacity) {
        this.externalDir = externalDir;
        this.externalCapacity = externalCapacity;
        this.internalDir = internalDir;
        this.internalCapacity = internalCapacity;
    }

    /** The cached file of key, or null when neither directory holds it. */
    public File getFile(String key) {
        // External is tried first, so a key present in both directories returns the external file.
        for (File dir : new File[]{externalDir, internalDir}) {
            File file = dir == null ? null : new File(dir, key);
            if (file != null && file.isFile()) {
                // Touching the modified time on each read turns trim's oldest-first order into a
                // least-recently-used order.
                file.setLastModified(System.currentTimeMillis());
                return file;
            }
        }
        return null;
    }

    /** Where to write the file of key; external storage falls back to internal when missing. */
    public String getFilePath(String key, boolean external) {
        File dir = external && externalDir != null ? externalDir : internalDir;
        // Creates the directory so that the caller can write straight to the returned path.
        dir.mkdirs();
        return new File(dir, key).getAbsolutePath();
    }

    /** Called after the file of key was written; trims the directory holding it. */
    public void commit(String key) {
        // Each directory is trimmed only when it holds the key, so writing to one directory never
        // evicts files from the other.
        if (externalDir != null && new File(externalDir, key).isFile()) {
            trim(externalDir, externalCapacity);
        }
        if (new File(internalDir, key).isFile()) {
            trim(internalDir, internalCapacity);
        }
    }

    private static void trim(File dir, int capacity) {
        File[] files = dir.listFiles();
        if (files == null || files.length <= capacity) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: capacity 3 and 5 files, sorted oldest first, delete files[0] and files[1].
        for (int i = 0; i < files.length - capacity; i++) {
            files[i].delete();
        }
    }
}
