/*
 * Click handler that finishes the ShuoShuoDetailActivity it was built with, which returns the user
 * to the previous screen.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

class CloseDetailClickListener implements View.OnClickListener {
    final ShuoShuoDetailActivity activity;

    CloseDetailClickListener(ShuoShuoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
