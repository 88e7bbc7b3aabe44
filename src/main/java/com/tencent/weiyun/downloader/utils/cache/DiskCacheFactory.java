/*
 * Builds a DiskCache from the app's storage directories, with one subdirectory called name in
 * each.
 */
package com.tencent.weiyun.downloader.utils.cache;

import android.content.Context;

import java.io.File;

public class DiskCacheFactory {

    /**
     * A cache directory called name on external storage holding up to externalCapacity files,
     * and one in internal storage holding up to internalCapacity files. useFilesDir puts them
     * under the files directories ("cache" folder) instead of the cache directories.
     */
    public static DiskCache create(Context context, String name, int externalCapacity,
                                    int internalCapacity, boolean useFilesDir) {
        // With useFilesDir the files live in storage that the system does not clear on its own
        // when space runs low.
        File external = useFilesDir ? context.getExternalFilesDir("cache") : context.getExternalCacheDir();
        File internal = useFilesDir ? new File(context.getFilesDir(), "cache") : context.getCacheDir();
        // External storage can be unavailable, in which case the directory is null and DiskCache
        // works from internal storage alone.
        return new DiskCache(external == null ? null : new File(external, name), externalCapacity,
                new File(internal, name), internalCapacity);
    }
}
