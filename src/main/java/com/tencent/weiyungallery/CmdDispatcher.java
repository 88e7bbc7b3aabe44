/*
 * Routes pushed messages to red-point checks through one lazily created shared instance, which
 * holds a single RedPointHelper.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyun.cmd.PushMessage;
import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.weiyungallery.favorite.RedPointHelper;

import java.util.List;

public final class CmdDispatcher {
	
	/**
	 * LazySingleton builds the instance through CmdDispatcherFactory on the first getInstance
	 * call.
	 */
	private static LazySingleton<CmdDispatcher, Void> factory = new CmdDispatcherFactory();
	
	public static CmdDispatcher getInstance() {
		return factory.get(null);
	}
	
	private RedPointHelper redPointChecker;
	
	CmdDispatcher() {
		redPointChecker = new RedPointHelper();
	}

	/**
	 * A null list does nothing. Types 1 and 3 to 9 run checkMessages(true), type 2 runs
	 * checkLatestFeed, and any other type is skipped.
	 */
	public void dispatch(List<PushMessage> msgs) {
		if (msgs != null) {
			for (PushMessage msg : msgs) {
				switch(msg.pushType) {
				case 1:
					startSync();
					break;
				case 2:
					stopSync();
					break;
				case 3:
					startSync();
					break;
				case 4:
					startSync();
					break;
				case 5:
					startSync();
					break;
				case 6:
					startSync();
					break;
				case 7:
					startSync();
					break;
				case 8:
					startSync();
					break;
				case 9:
					startSync();
					break;
				}
			}
		}
	}
	
	private void startSync() {
		redPointChecker.checkMessages(true);
	}
	
	private void stopSync() {
		redPointChecker.checkLatestFeed();
	}
}
