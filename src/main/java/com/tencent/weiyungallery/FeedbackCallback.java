/*
 * Listener given to the crash-report library in initCrashReporting. When crash handling starts, it
 * logs the thread name and the throwable. It answers true to every saved crash and supplies no
 * extra message (null) and empty extra data.
 */
package com.tencent.weiyungallery;

import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.weiyungallery.utils.Logger;

class FeedbackCallback implements CrashHandleListener {

	final WeiyunGalleryApplication application;

	FeedbackCallback(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public String getCrashExtraMessage() {
		return null;
	}

	@Override
	public void onCrashHandleStart(Thread key, Throwable value) {
		Logger.logError(key.getName(), value.getMessage(), value);
	}

	@Override
	public boolean onCrashSaved(Thread key, Throwable value) {
		return true;
	}

	@Override
	public void onUploadEnd(int i, int j, String s) {

	}

	@Override
	public byte[] getCrashExtraData() {
		return new byte[0];
	}
}
