/*
 * Looks for a copy of a file already on the device and, if found, loads it into the current
 * preview fragment while that file is still the current page. The search runs on a worker thread
 * through AsyncTask, and the result is applied on the main thread.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.modules.detail.preview.ImagePreviewFragment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.io.File;

class LoadCachedFileTask extends AsyncTask<Void, Void, String> {
    final ImagePreviewActivity activity;
    private final String key;
    private final String subKey;

    public LoadCachedFileTask(ImagePreviewActivity activity, String key, String subKey) {
        this.activity = activity;
        this.key = key;
        this.subKey = subKey;
    }

    protected void applyLoadedFile(String path) {
        PhotoItem photoItem = activity.photoItems.get(activity.currentIndex);
        // Comparing the key drops the result if the user has paged to another file while the
        // search ran.
        if (!TextUtils.isEmpty(path) && TextUtils.equals(photoItem.getFileId(), key) && !activity.isFinishing() && photoItem != null && !TextUtils.isEmpty(photoItem.getFileId()) && TextUtils.equals(key, photoItem.getFileId())) {
            ImagePreviewFragment fragment = (ImagePreviewFragment) activity.getCurrentFragment();
            if (fragment != null) {
                fragment.loadOriginImage(path);
            }
            photoItem.uploadId = path;
        }
    }

    /**
     * Asks the account manager for the logged-in user's local paths for key and sub key, and
     * returns the first path that exists on disk. A missing user id or key, or no existing path,
     * yields null.
     */
    protected String findCachedFile(Void... voids) {
        String accountid = AccountManager.getInstance().getLoginManager().getUid();
        if (!TextUtils.isEmpty(accountid) && !TextUtils.isEmpty(this.key)) {
            for (String path : AccountManager.getInstance().getLocalPaths(accountid, this.key, this.subKey)) {
                if (new File(path).exists()) {
                    return path;
                }
            }
        }
        return null;
    }

    @Override
    protected String doInBackground(Void... x) {
        return findCachedFile(x);
    }

    @Override
    protected void onPostExecute(String x) {
        applyLoadedFile(x);
    }
}
