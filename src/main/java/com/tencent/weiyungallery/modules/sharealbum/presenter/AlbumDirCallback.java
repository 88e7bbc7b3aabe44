/*
 * Receives the create-album answer for an AlbumCreator. Success converts the cloud dir and signals
 * message 1000; failure looks up the error text by code through ErrorMessages.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyungallery.ui.bean.AlbumDir;

class AlbumDirCallback extends ShareAlbumCreateCallback {

	final AlbumCreator presenter;

	AlbumDirCallback(AlbumCreator presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(final ShareAlbumDir albumDir) {
		// albumDir is stored before the message is sent, so a handler that reads getAlbumDir on
		// 1000 sees the new album.
		presenter.albumDir = AlbumDir.fromCloud(albumDir);
		presenter.sendEmptyMessage(1000);
	}

	@Override
	public void onError(int err, String msg) {
		// The msg argument is not used; the shown text comes from the shared table keyed by err.
		String errMsg = ErrorMessages.getInstance().messages.get(err);
        presenter.showError(errMsg, err);
	}
}
