/*
 * Adapts the album service's common callback to a FileOpListener, so callers of FileOpHelper
 * handle MV deletes through the same listener calls. A null listener makes either callback throw.
 */
package com.tencent.weiyungallery.fileop;

import com.tencent.weiyun.callback.ShareAlbumCommonCallback;

/**
 * Forwards the MV delete result to the listener unchanged; owner is only held, never read.
 */
class MvDeleteCallback extends ShareAlbumCommonCallback {
	
	final FileOpHelper owner;

	final FileOpListener listener;
	
	MvDeleteCallback(FileOpHelper owner, FileOpListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSuccess() {
		listener.onSuccess();
	}

	@Override
	public void onError(int code, String msg) {
		listener.onError(code, msg);
	}
}
