/*
 * Resolver that performs no lookup: resolveIp returns the host itself, an ip counts as valid only
 * when it equals the host, and reports are ignored.
 */
package com.tencent.weiyun.downloader.strategy;

import android.text.TextUtils;

final class DirectIpStrategy extends IpStrategy {
	static DirectIpStrategy INSTANCE = new DirectIpStrategy();

	@Override
	public String resolveIp(String host) {
		return host;
	}

	@Override
	public String resolveIp(String host, int network) {
		return host;
	}

	@Override
	public boolean isIpValid(String host, String ip) {
		return TextUtils.equals(host, ip);
	}

	@Override
	public void reportIpResult(String host, String ip, boolean success) {
	}
}
