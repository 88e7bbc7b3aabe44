package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;

import java.io.File;

public class StorageUtils2 {
    private static String cachedPath = null;

    /**
     * Returns the named directory on external storage, creating it if needed. It falls back to the
     * app's internal cache directory when storage is not mounted or the directory cannot be
     * created.
     */
    public static File getStorageDir(Context context, String diskCacheDirectoryName) {
        final File cacheDirectory;

        boolean externalStorageMounted = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (externalStorageMounted) {
            // Use external storage
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            cacheDirectory = new File(externalStorageDirectory, diskCacheDirectoryName);
        } else {
            // External storage unavailable
            cacheDirectory = null;
        }
        if (cacheDirectory != null && (cacheDirectory.exists() || cacheDirectory.mkdirs())) {
            return cacheDirectory;
        }

        // Fall back to the app's internal cache directory
        return context.getCacheDir();
    }


    /**
     * The directory is created if missing. The path is built even when external storage is not
     * mounted.
     */
    public static String getDefaultSaveDir() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + WeiyunGalleryApplication.getInstance().getResources().getString(R.string.wygallery_default_save_dir);
        new File(dir).mkdirs();
        return dir;
    }
}
