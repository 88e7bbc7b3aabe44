/*
 * Menu selection listener for the share dialog in TuCaoActivity. It receives the chosen position,
 * 0 or 1, and takes no action.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import com.tencent.weiyungallery.ui.dialog.OnMenuItemSelectedListener;

class ShareDialogCallback implements OnMenuItemSelectedListener {
    final TuCaoActivity activity;

    ShareDialogCallback(TuCaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // Selected share items are not handled.
    }
}
