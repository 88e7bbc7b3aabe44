/*
 * Receives the invite URL for a QQ share and picks how to get the share image. When albumDir has
 * neither a description nor a cover thumbnail URL, it sends 107 and shares at once with no image.
 * Otherwise it loads the album bitmap with Graffito, and ThumbSaveCallback saves it to a file and
 * shares. Errors from the URL request go to showError.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumInviteCallback;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.Graffito;

class QQShareCallback extends ShareAlbumInviteCallback {
    final InvitePresenter presenter;
    final Activity activity;

    QQShareCallback(InvitePresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }


    @Override
    public void onSuccess(String url) {
        Logger.logInfo("InvitePresenter", "get invite url == " + " " + url);
        // ThumbSaveCallback names its file from one of these two values, so it is only started
        // when at least one is non-empty.
        if (TextUtils.isEmpty(presenter.albumDir.description) &&
                TextUtils.isEmpty(presenter.albumDir.coverThumbUrl)) {
            presenter.sendEmptyMessage(107);
            presenter.sendQQShare(activity, presenter.getShareTitle(), presenter.getShareSummary(), url, null);
        } else {
            // The AlbumDir itself is the load source; unlike the WeChat path there is no atMost
            // size cap.
            Graffito.with(activity)
                    .loadBitmap().from(presenter.albumDir)
                    .apply(ImageLoadPresets.CENTER_CROP_SCREEN)
                    .into(new ThumbSaveCallback(this, url));
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String error = ErrorMessages.getInstance().messages.get(errorCode);
        presenter.showError(error, errorCode);
    }
}
