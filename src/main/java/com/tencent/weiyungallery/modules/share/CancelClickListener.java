/*
 * Click handler for the share dialog's cancel button: a click calls cancel on the dialog it was
 * built with.
 */
package com.tencent.weiyungallery.modules.share;

import android.view.View;

/**
 * 取消按钮点击监听
 */
class CancelClickListener implements View.OnClickListener {

    final ShareDialog dialog;

    CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
