/*
 * Background task that adds up the sizes of all app storage directories. Back on the main thread,
 * it writes the formatted total into the settings screen's cache item.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.os.AsyncTask;

import com.tencent.weiyun.utils.FileDigest;
import com.tencent.weiyungallery.utils.StorageUtils;

class CacheSizeTask extends AsyncTask<Void, Void, String> {

    final SettingActivity activity;

    CacheSizeTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return computeCacheSize(params);
    }

    @Override
    protected void onPostExecute(String size) {
        showCacheSize(size);
    }

    protected String computeCacheSize(Void... params) {
        long size = 0;
        // Sizes are summed across every directory. With no directories the total stays 0 and is
        // still formatted and shown.
        for (String path : StorageUtils.getAppStorageDirs(activity.getApp())) {
            size += FileDigest.getSize(path);
        }

        return FileDigest.formatSize(size);
    }

    protected void showCacheSize(String cache) {
        // The result arrives asynchronously, so the view is left alone if the activity is already
        // finishing.
        if (activity.isFinishing()) {
            return;
        }

        if (activity.cacheItem != null) {
            activity.cacheItem.setStateText(cache);
        }
    }
}
