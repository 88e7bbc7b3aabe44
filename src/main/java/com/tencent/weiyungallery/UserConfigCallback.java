/*
 * Receives the fetched share-album user config and copies the page size, cache size, thumbnail
 * size, template URL and edit flag into static GalleryConfig fields. A null result or an error
 * leaves those fields unchanged, and errors are only logged by their code.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyun.callback.ShareAlbumUserConfigCallback;
import com.tencent.weiyun.data.UserConfig;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.utils.Logger;

class UserConfigCallback extends ShareAlbumUserConfigCallback {

	final WeiyunGalleryApplication application;

	UserConfigCallback(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onSuccess(UserConfig data) {
		if(data != null) {
			GalleryConfig.pageSize = data.pageSize;
            GalleryConfig.cacheSize = data.cacheSize;
            GalleryConfig.thumbSize = data.thumbSize;
            GalleryConfig.mvTemplateUrl = data.mvUrl;
            // Edit is enabled when bit 0x2 is clear: boolItem 5 gives 5&2=0, so enabled; boolItem
            // 6 gives 6&2=2, so disabled.
            GalleryConfig.editEnabled = (data.boolItem&0x2) == 0 ? true : false;
            Logger.logInfo("boolitem", "boolitem: "+data.boolItem);
            Logger.logInfo("mvUrl", data.mvUrl);
		}
	}

	@Override
	public void onError(int errorCode, String msg) {
		Logger.logError("WeiyunGalleryApplication", "get user config error " + errorCode);
	}

}
