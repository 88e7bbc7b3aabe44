/*
 * Builds storage paths for the app: the external storage root, an app folder under it, the set of
 * directories the app writes to, a named directory on external storage with an internal-cache
 * fallback, and a default save folder. Root paths are computed on first use and cached in static
 * fields. getAppRoot builds on getExternalRoot, and getAppStorageDirs uses both getAppRoot and
 * getStorageDir.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class StorageUtils {
    private static String externalRoot = null;
    private static String appRoot = null;
    private static String cachePath = null;
    private static String downloadPath = null;
    private static String thumbnailPath = null;
    private static String tempPath = null;

    private static String imagePath = null;
    private static String albumPath = null;
    private static String exportPath = null;

    public static String getExternalRoot() {
        if (externalRoot != null) {
            return externalRoot;
        }

        // Computed once and cached. A trailing slash is added if missing so that callers can
        // append relative names, as getAppRoot does.
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!externalRoot.endsWith("/")) {
            externalRoot += "/";
        }

        return externalRoot;
    }

    /**
     * 在线存储根目录
     */
    public static String getAppRoot() {
        if (appRoot != null) {
            return appRoot;
        }

        // Relies on the trailing slash from getExternalRoot. The directory itself is not created
        // here.
        appRoot = getExternalRoot() + "Tencent/com.tencent.weiyungallery/";
        return appRoot;
    }

    /**
     * 返回App的存储使用目录
     */
    public static Set<String> getAppStorageDirs(Context context) {
        Set<String> ret = new HashSet<String>();

        // A null context yields an empty set.
        if (context != null) {
            ret.add(context.getFilesDir().getAbsolutePath());
            ret.add(context.getCacheDir().getAbsolutePath());

            File extCacheDir = context.getExternalCacheDir();
            if (extCacheDir != null) {
                ret.add(extCacheDir.getAbsolutePath());
            }

            File extDir = Environment.getExternalStorageDirectory();
            StringBuilder builder = new StringBuilder(extDir.getAbsolutePath());
            builder.append(File.separatorChar).append("Android").append(File.separatorChar).append("data")
                    .append(File.separatorChar).append(context.getPackageName());
            ret.add(builder.toString());
            // The builder is reused, so this second entry is the package data path with "-ext"
            // appended.
            ret.add(builder.append("-ext").toString());

            // 在线存储根目录
            ret.add(getAppRoot());

            // photopluse cache目录
            File photoPlusCache = StorageUtils.getStorageDir(WeiyunGalleryApplication.getInstance(),
                    "tencent/photoplus/.cache");
            // getStorageDir may create this folder on external storage, or fall back to the
            // internal cache dir. That dir is already in the set, and the HashSet keeps it once.
            ret.add(photoPlusCache.getPath());
        }

        return ret;
    }

    private static String cachedPath = null;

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
        // mkdirs runs only when the directory is missing. If external storage is not mounted or
        // creation fails, the context's internal cache dir is returned instead.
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
