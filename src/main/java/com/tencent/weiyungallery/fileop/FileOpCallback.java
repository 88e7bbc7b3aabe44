/*
 * Adapts the share album delete-file callback to a FileOpListener, passing success, and error
 * codes with messages, straight to the listener it was built with.
 */
package com.tencent.weiyungallery.fileop;

import com.tencent.weiyun.callback.ShareAlbumDeleteFileCallback;

class FileOpCallback extends ShareAlbumDeleteFileCallback {
	
	final FileOpHelper owner;

	final FileOpListener listener;
	
	FileOpCallback(FileOpHelper owner, FileOpListener listener) {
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
