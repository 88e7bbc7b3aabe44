/*
 * Records the id of the first message in a fetched list as the stored last-check id, which is how
 * the helper's first-launch check seeds it; an empty result or a failure only logs and leaves the
 * stored id as it was.
 */
package com.tencent.weiyungallery.favorite;

import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;
import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.PrefsUtils;

import java.util.List;

class RedPointMsgListCallback extends ShareAlbumMessageListCallback {

	final RedPointHelper owner;
	
	RedPointMsgListCallback(RedPointHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(List<MessageItem> list, boolean finish) {
		if (list != null && !list.isEmpty()) {
			Logger.logInfo("redpoint helper", "list size " + list.size() + " is finish " + finish);
			PrefsUtils.setMsgLastCheck(list.get(0).id);
		} else {
			Logger.logInfo("redpoint helper", "list is empty ");
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, boolean finish) {
		Logger.logInfo("redpoint helper", "OMG!!!ERROR HAPPENED WHEN FIRST CHECK!!! ==>" + errorCode);
	}
	
}
