/*
 * Click handler that starts uploading the selected photos through the activity and then posts
 * integer event 1 through EventPoster, in that order.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

import com.tencent.weiyungallery.EventPoster;

class UploadStartClickListener implements View.OnClickListener {

    final UploadActivity uploadActivity;

    UploadStartClickListener(UploadActivity activity) {
        this.uploadActivity = activity;
    }

    @Override
    public void onClick(View v) {
        uploadActivity.uploadPhotos();
        EventPoster.postIntEvent(1);
    }
}
