/*
 * Passes the outcome of a like request back to FeedsPresenter: success posts an empty
 * FEED_LIKE_SUCCESS message, and an error goes to showError.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;

/**
 * Reports a finished like or unlike; success is signalled with FEED_LIKE_SUCCESS.
 */
class ActionCallback extends ShareAlbumLikeFileCallback {
    final FeedsPresenter presenter;

    ActionCallback(FeedsPresenter feedsPresenter) {
        this.presenter = feedsPresenter;
    }

    @Override
    public void onSuccess() {
        presenter.sendEmptyMessage(presenter.FEED_LIKE_SUCCESS);
    }

    @Override
    public void onError(int i, String s) {
        // The server text s is ignored; the message shown comes only from looking up the code i in
        // the shared ErrorMessages map.
        String errString = ErrorMessages.getInstance().messages.get(i);
        presenter.showError(errString,i);
    }
}
