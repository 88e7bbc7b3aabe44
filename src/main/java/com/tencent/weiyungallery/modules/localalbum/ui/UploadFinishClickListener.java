/*
 * Click handler that closes the upload activity by calling finish on it.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

class UploadFinishClickListener implements View.OnClickListener {

    final UploadActivity uploadActivity;

    UploadFinishClickListener(UploadActivity activity) {
        this.uploadActivity = activity;
    }

    @Override
    public void onClick(View v) {
        uploadActivity.finish();
    }
}
