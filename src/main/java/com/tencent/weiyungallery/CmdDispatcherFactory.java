/*
 * Factory that LazySingleton calls to build the single CmdDispatcher; its input is unused.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class CmdDispatcherFactory extends LazySingleton<CmdDispatcher, Void> {

	@Override
	protected CmdDispatcher create(Void input) {
		return new CmdDispatcher();
	}
}
