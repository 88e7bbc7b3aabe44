/*
 * Posted to the main thread when modifying the album fails; shows a failure toast using the
 * activity held by the callback.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import com.tencent.weiyungallery.ui.widget.CustomToast;

/**
 * 操作失败的回调
 */
class RenameFailureRunnable implements Runnable {
    final RenameResultCallback callback;

    RenameFailureRunnable(RenameResultCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void run() {
        CustomToast.showToast(callback.activity, "修改失败");
    }
}
