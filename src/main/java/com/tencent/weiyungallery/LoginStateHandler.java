/*
 * Added once to the ServiceController in getServiceController. It copies the app's foreground or
 * background state into WeiyunLiteStatus.setForeground.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyungallery.utils.LoginListener;

class LoginStateHandler implements LoginListener {

	final WeiyunGalleryApplication application;

	LoginStateHandler(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onAppBackground() {
		WeiyunLiteStatus.getInstance().setForeground(false);
	}

	@Override
	public void onAppForeground() {
		WeiyunLiteStatus.getInstance().setForeground(true);
	}
}
