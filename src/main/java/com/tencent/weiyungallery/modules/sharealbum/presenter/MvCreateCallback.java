/*
 * Turns the result of creating an MV into work for the AlbumLoader: a created MV becomes an MvItem
 * sent to its handler as message 108, and an error becomes an error prompt.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.os.Message;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumAddInnervationCallback;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;

class MvCreateCallback extends ShareAlbumAddInnervationCallback {

	final AlbumLoader presenter;

	MvCreateCallback(AlbumLoader presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(MvData mv) {
		Message msg = Message.obtain();
		msg.what = 108;
		msg.obj = MvItem.fromMvData(mv);
		presenter.handler.sendMessage(msg);
	}

	@Override
	public void onError(int err, String msg) {
		// The shown text comes from the ErrorMessages table keyed by err; msg is not used.
		presenter.showError(ErrorMessages.getInstance().messages.get(err), err);
	}
}
