package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyungallery.ui.bean.AlbumDir;

class AlbumDirLoadCallback extends ShareAlbumFetchCallback {


	final AlbumLoader presenter;

	AlbumDirLoadCallback(AlbumLoader presenter)
	{
		this.presenter = presenter;
	}

	/**
	 * Ignored when there is no result or the presenter has no handler. 100 is posted only on the
	 * last answer; the album is cached by dirKey before updateOwner reads the cache, so the
	 * owner uin comes from this result.
	 */
	@Override
	public void onSuccess(ShareAlbumDir shareAlbumDir,
			boolean isLast) {
		if(shareAlbumDir!=null && presenter.handler != null){
			presenter.albumDir = AlbumDir.fromCloud(shareAlbumDir);
			if(isLast){
				presenter.sendEmptyMessage(100);
			}
			AlbumCache.getInstance().putAlbumDir(presenter.dirKey, presenter.albumDir);
			presenter.updateOwner();
		}
	}

	@Override
	public void onError(int err, String msg, boolean isCache) {
		String errMsg = ErrorMessages.getInstance().messages.get(err);
        presenter.showError(errMsg, err);
	}
}
