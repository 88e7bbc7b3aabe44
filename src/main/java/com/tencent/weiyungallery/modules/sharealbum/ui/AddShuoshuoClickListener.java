/*
 * Click handler that asks the owning AddShuoshuoActivity to show its quit confirmation rather than
 * closing the screen directly.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

class AddShuoshuoClickListener implements View.OnClickListener {
    final AddShuoshuoActivity activity;

    AddShuoshuoClickListener(AddShuoshuoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showQuitConfirm();
    }
}
