/*
 * Plugs OkNetworkState construction into LazySingleton's create hook; the Void argument is
 * ignored.
 */
package com.tencent.weiyun.downloader.module;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class OkNetworkStateSingleton extends LazySingleton<OkNetworkState, Void> {

	@Override
	protected OkNetworkState create(Void obj) {
		return new OkNetworkState();
	}
}
