/*
 * Adapts the Tencent SDK's IUiListener to a ShareCallback. A finished share calls onComplete, and
 * an error passes the UiError's message and code to onError. A user cancel is ignored, so the
 * callback hears nothing.
 */
package com.tencent.weiyungallery.modules.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {

    final ShareHelper helper;
    final ShareCallback callback;

    QqShareListener(ShareHelper helper, ShareCallback callback) {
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
        // do nothing.
    }
}
