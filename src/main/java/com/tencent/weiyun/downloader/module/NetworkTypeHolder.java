package com.tencent.weiyun.downloader.module;

import com.tencent.weiyun.downloader.LogLevelSource;

public class NetworkTypeHolder {
	private static LogLevelSource source = null;
	public static void setSource(LogLevelSource source) {
		NetworkTypeHolder.source = source;
	}

	public static int getNetworkType() {
		// Reports 0 until a source is set.
		return NetworkTypeHolder.source != null ? NetworkTypeHolder.source.getLevel() : 0;
	}
}
