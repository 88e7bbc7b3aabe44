/*
 * Matches each uploaded file against the AlbumLoader's photo items by file id. The match gets the
 * server thumbnail, and the pair goes to the handler as message 107; errors become an error
 * prompt.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.os.Message;
import android.text.TextUtils;
import android.support.v4.util.Pair;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFileCallback;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoUploadCallback extends ShareAlbumFileCallback {

	final AlbumLoader presenter;

	PhotoUploadCallback(AlbumLoader presenter) {
		this.presenter = presenter;
	}

	/**
	 * The uploaded item takes the stored file's thumbnail; 107 carries (file, item).
	 */
	@Override
	public void onResult(WeiyunFile file, boolean isLast) {
		// Every item is checked, so two items with the same file id each get their own 107
		// message; a null file matches none.
		for (PhotoItem item : presenter.photoItems) {
			// TextUtils.equals treats two null ids as equal.
			if (file != null && TextUtils.equals(file.fileId, item.getFileId())) {
				item.thumbUrl = file.thumbUrl;
				Message msg = Message.obtain();
				msg.what = 107;
				msg.obj = Pair.create(file, item);
				presenter.handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onError(int err, String msg, boolean isLast) {
		presenter.showError(ErrorMessages.getInstance().messages.get(err), err);
	}
}
