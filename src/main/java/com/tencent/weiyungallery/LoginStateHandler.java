package com.tencent.weiyungallery;

import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyungallery.utils.AppStateListener;

/**
 * Mirrors the app's foreground state into WeiyunLiteStatus.
 */
class LoginStateHandler implements AppStateListener {

	final WeiyunGalleryApplication application;

	LoginStateHandler(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onBackground() {
		WeiyunLiteStatus.getInstance().setForeground(false);
	}

	@Override
	public void onForeground() {
		WeiyunLiteStatus.getInstance().setForeground(true);
	}
}
