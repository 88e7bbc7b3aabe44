/*
 * Click handler for the title bar's right button while selecting; it takes ClassifyAlbumActivity
 * out of selection mode.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;

class CancelSelectionListener implements View.OnClickListener {
    final ClassifyAlbumActivity activity;

    CancelSelectionListener(ClassifyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setSelectionMode(false);
    }
}
