/*
 * Handles the result of posting a comment: on success it asks the presenter to reload the comments
 * for the photo and feed title it was built with, ignoring the returned comment id. Errors go to
 * showError with the text looked up for the error code.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoSaveCallback extends ShareAlbumFileCommentCallback {
    final FeedsPresenter presenter;
    final PhotoItem photo;
    final String feedTitle;

    PhotoSaveCallback(FeedsPresenter presenter, PhotoItem photo, String feedTitle) {
        this.presenter = presenter;
        this.photo = photo;
        this.feedTitle = feedTitle;
    }

    @Override
    public void onSuccess(String oRetCommentId) {
        presenter.loadComments(photo,feedTitle);
    }

    @Override
    public void onFailure(int i, String s) {
        String errString = ErrorMessages.getInstance().messages.get(i);
        presenter.showError(errString,i);
    }
}
