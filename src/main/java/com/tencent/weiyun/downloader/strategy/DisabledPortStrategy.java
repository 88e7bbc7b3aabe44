/*
 * PortStrategy that reports no port config for any host.
 */
package com.tencent.weiyun.downloader.strategy;

final class DisabledPortStrategy extends PortStrategy {
	@Override
	public boolean hasPortConfig(String host) {
		return false;
	}
}
