/*
 * Click handler for the title bar's right button outside selection mode; it puts
 * ClassifyAlbumActivity into selection mode.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;

class EnterSelectionListener implements View.OnClickListener {
    final ClassifyAlbumActivity activity;

    EnterSelectionListener(ClassifyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setSelectionMode(true);
    }
}
