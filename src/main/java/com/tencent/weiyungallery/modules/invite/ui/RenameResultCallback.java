/*
 * Receives the result of the album modify request sent from onActivityResult. It posts a success
 * or failure toast runnable to the main thread through ThreadUtils.runOnMain. The error code and
 * message are not shown.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import com.tencent.component.utils.ThreadUtils;
import com.tencent.weiyun.callback.ShareAlbumModifyCallback;

/**
 * 修改相册结果回调
 */
class RenameResultCallback extends ShareAlbumModifyCallback {
    final InviteActivity activity;

    RenameResultCallback(InviteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        ThreadUtils.runOnMain(new RenameSuccessRunnable(this));
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ThreadUtils.runOnMain(new RenameFailureRunnable(this));
    }
}
