package com.tencent.weiyungallery.favorite;

import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;
import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.PrefsUtils;

import java.util.List;

/**
 * Counts messages newer than the stored last id, paging until it is found.
 */
public class RedPointFetchCallback extends ShareAlbumMessageListCallback {

	final RedPointHelper owner;
	
	public RedPointFetchCallback(RedPointHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(List<MessageItem> list, boolean finish) {
		if (list == null || list.isEmpty()) {
			// An empty page clears the feed red point.
			owner.clearFeedRedPoint();
		} else {
			String lastId = PrefsUtils.getMsgLastCheck();
			// With no stored last id, a non-empty result does nothing.
			if (!TextUtils.isEmpty(lastId)) {
				int index = -1;
				for (int i = 0; i < list.size(); i++) {
					MessageItem m = list.get(i);
					if (m.id.equals(lastId)) {
						index = i;
						break;
					}
				}
				
				if (index > 0) {
					// The index equals the number of newer messages above it: a match at index 4
					// adds 4.
					owner.pendingCount += index;
					owner.broadcastMsgId(owner.extractMsgId(list.get(0)));
				} else if(index == 0) { 
					// At index 0 nothing is new on this page, so the point is hidden unless an
					// earlier page left a pending count.
					if (owner.pendingCount == 0) {
						owner.clearMessageRedPoint();
					} else {
						owner.broadcastMsgId(owner.extractMsgId(list.get(0)));
					}
				} else {
					// On the last page with no match, the stored id may be gone, so the feed point
					// is cleared.
					if (finish) {
						Logger.logInfo("redpoint helper", "fetch msg finish , but lateat msg not found ,maybe it has benn deleted？");
						owner.clearFeedRedPoint();
						return ;
					}
					// 本页未找到，继续拉取下一页
					AccountManager.getInstance().getShareAlbumManager().fetchMessageList(false, new RedPointFetchCallback(owner));
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, boolean finish) {
		Logger.logInfo("redpoint helper", "fetch msg error");
	}

}
