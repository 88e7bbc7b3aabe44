/*
 * Posted to the main thread when the album modify request succeeds; shows a success toast using
 * the activity held by the callback.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import com.tencent.weiyungallery.ui.widget.CustomToast;

/**
 * 修改相册成功的回调
 */
class RenameSuccessRunnable implements Runnable {
    final RenameResultCallback callback;

    RenameSuccessRunnable(RenameResultCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void run() {
        CustomToast.showToast(callback.activity, "修改成功");
    }
}
