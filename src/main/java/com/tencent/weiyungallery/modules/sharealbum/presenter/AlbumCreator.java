/*
 * Creates a shared album after a network check. AlbumDirCallback fills albumDir and posts 1000, so
 * getAlbumDir returns null until then.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.os.Handler;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;

public class AlbumCreator extends BasePresenter {

	AlbumDir albumDir;

	public AlbumCreator(Handler handler) {
		super(handler);
	}

	public AlbumDir getAlbumDir() {
		return albumDir;
	}

	public void createAlbum(String name, int cate, String desc) {
		// When checkNetwork returns false, the create request is never sent.
		if (!checkNetwork(true)) {
			return;
		}

		AccountManager.getInstance().getShareAlbumManager().createAlbum(name, cate, desc, new AlbumDirCallback(this));
	}
}
