/*
 * Deletes every app storage directory on a background thread. On the main thread it then resets
 * the cache item's text and shows a toast chosen by the result.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.StorageUtils;
import com.tencent.weiyun.downloader.utils.FileUtils;

import java.io.File;

class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {
    final SettingActivity activity;

    ClearCacheTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return clearCache(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showClearResult(result);
    }

    protected Boolean clearCache(Void... params) {
        for (String path : StorageUtils.getAppStorageDirs(activity.getApp())) {
            FileUtils.delete(new File(path), true);
        }

        // This method returns true unconditionally, so showClearResult always selects the success
        // message.
        return true;
    }

    protected void showClearResult(Boolean isDeleted) {
        // Same guard as in CacheSizeTask: nothing is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        if (activity.cacheItem != null) {
            // The displayed size is set to a fixed text instead of being recomputed with a
            // CacheSizeTask.
            activity.cacheItem.setStateText("0.0MB");
        }

        CustomToast.showToast(activity.getApp(),
                activity.getString(isDeleted ? R.string.setting_tip_clean_cache_success
                        : R.string.setting_tip_clean_cache_fail), Toast.LENGTH_SHORT);
    }
}
