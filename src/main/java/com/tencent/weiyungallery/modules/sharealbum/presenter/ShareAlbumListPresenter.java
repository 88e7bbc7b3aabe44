/*
 * Requests the user's shared-album list and album deletions from the account's ShareAlbumManager,
 * each only when checkNetwork(true) passes; the callbacks are given this presenter.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.os.Handler;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * The user's shared albums: 100 when the list is loaded, 101 when an album is deleted.
 */
public class ShareAlbumListPresenter extends BasePresenter {

	/**
	 * getAlbumDirs hands out this same list instance, so callers see whatever is later put into
	 * it.
	 */
	final ArrayList<AlbumDir> albumDirs = new ArrayList<AlbumDir>();

	public ShareAlbumListPresenter(Handler handler) {
		super(handler);
	}

	public void refresh() {
		if (checkNetwork(true)) {
			AccountManager.getInstance().getShareAlbumManager().fetchShareAlbumList(new AlbumDirListCallback(this));
		}
	}

	public ArrayList<AlbumDir> getAlbumDirs() {
		return albumDirs;
	}

	/**
	 * Deletes the album with this key.
	 */
	public void deleteAlbum(byte[] dirKey) {
		if (checkNetwork(true)) {
			// The callback receives the same dirKey as the request.
			AccountManager.getInstance().getShareAlbumManager().deleteShareAlbum(dirKey, new AlbumDirRemoveCallback(this, dirKey));
		}
	}
}
