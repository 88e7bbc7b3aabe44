/*
 * Receives the invite URL for a WeChat share and picks the thumbnail path. When albumDir has
 * neither a description nor a cover thumbnail URL, it sends 107 and shares with the default
 * thumbnail. Otherwise it loads the album bitmap, capped at 90 by 90, and DefaultThumbCallback
 * compresses and sends it. Errors from the URL request go to showError.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumInviteCallback;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;

import corona.graffito.Graffito;

class WeChatSessionCallback extends ShareAlbumInviteCallback {

    final InvitePresenter presenter;
    final Activity activity;

    WeChatSessionCallback(InvitePresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url) {
        if (TextUtils.isEmpty(presenter.albumDir.description) &&
                TextUtils.isEmpty(presenter.albumDir.coverThumbUrl)) {
            presenter.sendEmptyMessage(107);
            presenter.shareWithDefaultThumb(url, activity);
        } else {
            // The 90 by 90 cap keeps the bitmap small before compressForWeixin runs in
            // DefaultThumbCallback.
            Graffito.with(activity).loadBitmap().from(presenter.albumDir).apply(ImageLoadPresets.SMALL_SPEC_FOCUS).atMost(90, 90)
                    .into(new DefaultThumbCallback(this, url));
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String error = ErrorMessages.getInstance().messages.get(errorCode);
        presenter.showError(error, errorCode);
    }
}
