/*
 * Applies a successful name and description change to AlbumLoader's albumDir, storing desc in
 * displayName, then sends 104. A failure shows the ErrorMessages text for its code.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumModifyCallback;

class AlbumInfoCallback extends ShareAlbumModifyCallback {

	final AlbumLoader presenter;
	final String name;
	final String desc;

	AlbumInfoCallback(AlbumLoader presenter, String name, String desc) {
		this.presenter = presenter;
		this.name = name;
		this.desc = desc;
	}

	@Override
	public void onSuccess() {
		presenter.albumDir.name = name;
		presenter.albumDir.displayName = desc;
		presenter.sendEmptyMessage(104);
	}

	@Override
	public void onError(int err, String msg) {
		presenter.showError(ErrorMessages.getInstance().messages.get(err), err);
	}
}
