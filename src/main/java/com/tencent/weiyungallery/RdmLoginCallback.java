/*
 * Listener for the local-channel auto-login in onCreate. It writes the same fylogin lines as
 * LoginCallback, so the log cannot show which one fired.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyun.login.LoginListener;
import com.tencent.weiyungallery.utils.Logger;

class RdmLoginCallback implements LoginListener {

	final WeiyunGalleryApplication application;

	RdmLoginCallback(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onLoginSuccess() {
		Logger.logInfo("fylogin", "login suc");
	}

	@Override
	public void onLoginFailed(int errorCode, String errorMessage) {
		Logger.logInfo("fylogin", "login failed =>error code : " + errorCode + "  error msg :" + errorMessage);
	}

	@Override
	public void onLoginCancel() {
		Logger.logInfo("fylogin", "login cancelled");
	}
}
