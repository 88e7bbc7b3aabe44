/*
 * Completes a shared-album delete for a ShareAlbumListPresenter. On success it drops the matching
 * entry from the presenter's albumDirs and posts message 101 carrying the removed AlbumDir; errors
 * go to showError.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.os.Message;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;
import com.tencent.weiyungallery.ui.bean.AlbumDir;

import java.util.Arrays;
import java.util.Iterator;

class AlbumDirRemoveCallback extends ShareAlbumDeleteCallback {

	final ShareAlbumListPresenter presenter;

	final byte[] dirKey;

	AlbumDirRemoveCallback(ShareAlbumListPresenter presenter, byte[] dirKey)
	{
		this.presenter = presenter;
		this.dirKey = dirKey;
	}

	@Override
	public void onSuccess() {
		AlbumDir removedDir = null;
        Iterator<AlbumDir> iterator = presenter.albumDirs.iterator();
        while (iterator.hasNext()) {
            AlbumDir albumDir = iterator.next();
            // Keys are byte arrays, so contents are compared with Arrays.equals, because == would
            // compare references. Only the first match is removed.
            if (Arrays.equals(albumDir.albumKey, dirKey)) {
                iterator.remove();
                removedDir = albumDir;
                break;
            }
        }
        // Message 101 goes out even when nothing matched, and then obj is null.
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = removedDir;
        msg.setTarget(presenter.handler);
        msg.sendToTarget();
	}

	@Override
	public void onError(int err, String msg) {
		String errMsg = ErrorMessages.getInstance().messages.get(err);
        presenter.showError(errMsg, err);
	}

}
