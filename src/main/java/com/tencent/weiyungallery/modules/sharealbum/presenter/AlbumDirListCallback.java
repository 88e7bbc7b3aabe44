/*
 * Receives the shared-album list for a ShareAlbumListPresenter. Each cloud dir is converted, and
 * the result replaces the contents of the presenter's albumDirs. Message 100 is sent only with the
 * answer flagged as last, so earlier answers update the list without telling the UI. Errors,
 * cached or not, go to showError with the table text.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumListCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyungallery.ui.bean.AlbumDir;

import java.util.ArrayList;
import java.util.List;

class AlbumDirListCallback extends ShareAlbumListCallback {

	final ShareAlbumListPresenter presenter;

	AlbumDirListCallback(ShareAlbumListPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(final List<ShareAlbumDir> list, boolean isLastData) {
		// 解析 albumDir，存入list，通知界面刷新结果
		final List<AlbumDir> dirs = new ArrayList<AlbumDir>();
        for (ShareAlbumDir shareAlbumDir : list) {
        	AlbumDir dir = AlbumDir.fromCloud(shareAlbumDir);
            dirs.add(dir);
        }

        // Converting into a local list first means albumDirs is untouched if fromCloud throws
        // partway through.
        presenter.albumDirs.clear();
        presenter.albumDirs.addAll(dirs);

        if (isLastData) {
            presenter.sendEmptyMessage(100);
        }
	}

	@Override
	public void onError(int err, String msg, boolean isCache) {
		String errMsg = ErrorMessages.getInstance().messages.get(err);
        presenter.showError(errMsg, err);
	}
}
