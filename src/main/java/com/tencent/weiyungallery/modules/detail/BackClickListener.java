/*
 * Forwards a click on the back control, with the clicked view, to the preview activity's
 * onClickBack handler.
 */
package com.tencent.weiyungallery.modules.detail;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final ImagePreviewActivity activity;

    BackClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onClickBack(view);
    }
}
