/*
 * Connects the account library's host callbacks to the application. An expired session goes to
 * checkAndJump, pushed messages go to the CmdDispatcher singleton, and the guid comes from the
 * login manager. App flags are always 0, and no video compression config is given (null).
 */
package com.tencent.weiyungallery;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.VideoCompressConfig;
import com.tencent.weiyun.HostCallback;
import com.tencent.weiyun.cmd.PushMessage;

import java.util.List;

class AppCallback implements HostCallback {

	final WeiyunGalleryApplication application;

	AppCallback(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onSessionExpired() {
		// Passing null makes jumpToRootActivity fall back to the application context.
		application.checkAndJump(null);
	}

	@Override
	public String getGuid() {
		return AccountManager.getInstance().getLoginManager().getUid();
	}

	@Override
	public int getAppFlags() {
		return 0;
	}

	@Override
	public VideoCompressConfig getCompressConfig() {
		return null;
	}

	@Override
	public void onPushMessages(List<PushMessage> msgs) {
		CmdDispatcher.getInstance().dispatch(msgs);
	}
}
