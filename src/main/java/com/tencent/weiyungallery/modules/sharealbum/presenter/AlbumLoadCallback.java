package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

class AlbumLoadCallback extends ShareAlbumFileListCallback {

	final AlbumLoader presenter;

	AlbumLoadCallback(AlbumLoader presenter) {
		this.presenter = presenter;
	}

	/**
	 * Unfinished upload items stay on top of the fetched photos; 101 on the last answer, 111 on
	 * an earlier one.
	 */
	@Override
	public void onSuccess(List<WeiyunFile> files, boolean isLast) {
		List<PhotoItem> items = new ArrayList<PhotoItem>();
		for (PhotoItem item : presenter.photoItems) {
			if (item.itemType == 3 && (item.uploadTask == null || item.uploadTask.state != 5)) {
				items.add(item);
			}
		}
		for (WeiyunFile file : files) {
			items.add(PhotoItem.fromCloudFile(file));
		}
		presenter.photoItems = items;
		AlbumCache.getInstance().getCurrentEntry().items.clear();
		AlbumCache.getInstance().getCurrentEntry().items.addAll(items);
		presenter.updateOwner();
		presenter.sendEmptyMessage(isLast ? 101 : 111);
	}

	@Override
	public void onError(int err, String msg, boolean isLast) {
		presenter.showError(ErrorMessages.getInstance().messages.get(err), err);
	}
}
