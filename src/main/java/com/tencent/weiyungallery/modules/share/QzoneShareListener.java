/*
 * Bridges the Tencent SDK's IUiListener results to a ShareCallback, forwarding completion and the
 * UiError's message and code. Cancelling reports nothing, so in that case the callback gets
 * neither event.
 */
package com.tencent.weiyungallery.modules.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener {

    final ShareHelper helper;
    final ShareCallback callback;

    QzoneShareListener(ShareHelper helper, ShareCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object o) {
        callback.onComplete();
    }

    @Override
    public void onError(UiError error) {
        callback.onError(error.errorMessage, error.errorCode);
    }

    @Override
    public void onCancel() {
    }
}
