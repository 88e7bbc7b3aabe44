/*
 * Static slot for the host's level source, set through DownloadModule.init and read by the
 * downloader through getUserLevel.
 */
package com.tencent.weiyun.downloader.module;

import com.tencent.weiyun.downloader.UserLevelSource;

public class UserLevelHolder {
	private static UserLevelSource source = null;
	public static void setSource(UserLevelSource source) {
		UserLevelHolder.source = source;
	}

	public static int getUserLevel() {
		// Reports 0 until a source is set.
		return UserLevelHolder.source != null ? UserLevelHolder.source.getLevel() : 0;
	}
}
