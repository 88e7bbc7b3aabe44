/*
 * Relays the outcome of renaming a shared album to InvitePresenter. Success goes to the
 * presenter's handler with the new name attached. Failure goes to showError with the ErrorMessages
 * text for the code, not the server's message.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.os.Message;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumModifyCallback;

/**
 * The stored message is the new album name passed in by renameAlbum.
 */
class RenameAlbumCallback extends ShareAlbumModifyCallback {
    final InvitePresenter presenter;
    final String message;

    RenameAlbumCallback(InvitePresenter presenter, String message) {
        this.presenter = presenter;
        // Kept until onSuccess, because that callback receives no arguments to carry the name
        // back.
        this.message = message;
    }

    @Override
    public void onSuccess() {
        // Goes straight to the handler so the new name travels in obj with what = 108; sendEmptyMessage
        // takes only a state code.
        Message msg = new Message();
        msg.obj = message;
        msg.what = 108;
        presenter.handler.sendMessage(msg);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String error = ErrorMessages.getInstance().messages.get(errorCode);
        presenter.showError(error, errorCode);
    }
}
