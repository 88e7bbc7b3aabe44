/*
 * Reports the result of a shared-album item request to the AlbumLoader: success posts 106, and an
 * error shows the text mapped to its code.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumCommonCallback;

class MvItemCallback extends ShareAlbumCommonCallback {

	final AlbumLoader presenter;

	MvItemCallback(AlbumLoader presenter) {
		this.presenter = presenter;
	}

	/**
	 * 106 makes the album screen load again without the deleted items.
	 */
	@Override
	public void onSuccess() {
		presenter.sendEmptyMessage(106);
	}

	@Override
	public void onError(int err, String msg) {
		// The text comes from ErrorMessages by the err code, not from msg.
		presenter.showError(ErrorMessages.getInstance().messages.get(err), err);
	}
}
