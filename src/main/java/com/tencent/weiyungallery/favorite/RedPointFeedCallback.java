/*
 * Handles the feed list fetched for the feed red point. On success it takes the first feed not
 * posted by the current user and, when that feed is newer than the stored last-check time, posts a
 * type 1 RedPointMessage whose thumbnail is chosen by feed type. Failures are only logged.
 */
package com.tencent.weiyungallery.favorite;

import android.text.TextUtils;

import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;
import com.tencent.weiyun.data.FeedEntity;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.PrefsUtils;

import java.util.List;

import vapor.event.EventCenter;

class RedPointFeedCallback extends ShareAlbumFeedListCallback{

	final RedPointHelper owner;
	
	RedPointFeedCallback(RedPointHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(List<FeedEntity> list, boolean finish) {
		if (list == null || list.isEmpty()) {
			return;
		}
		
		long lastCheck = PrefsUtils.getFeedsLastCheck();
		String uid = WeiyunGalleryApplication.getInstance().getGuid();
		// 找第一条不是自己发的动态
		FeedEntity feedItem = null;
		// Feeds from the current user are skipped; if every feed is the user's own, nothing is
		// posted.
		for (FeedEntity item : list) {
			if (!TextUtils.equals(item.owner.uid, uid)) {
				feedItem = item;
				break;
			}
		}
		
		if (feedItem != null) {
			// Example: last check 1000 and feed time 1500 posts the message; feed time 1000 does
			// not. This callback does not write the last-check time.
			if(feedItem.time > lastCheck) {
				RedPointMessage rm = new RedPointMessage();
				// Types other than 0, 1 and 2 leave thumbUrl null; types 1 and 2 fall back to an
				// empty string when their thumbnail source is missing.
				if (feedItem.type == 0) {
					if (feedItem.files != null && !feedItem.files.isEmpty()) {
						rm.thumbUrl = feedItem.files.get(0).thumbUrl;
					}
				} else if (feedItem.type == 1) {
					rm.thumbUrl = feedItem.mv != null && feedItem.mv.files != null && !feedItem.mv.files.isEmpty() ? feedItem.mv.files.get(0).thumbUrl : "";
				} else if (feedItem.type == 2) {
					rm.thumbUrl = feedItem.shuoShuo != null && feedItem.shuoShuo.cover != null ? feedItem.shuoShuo.cover.thumbUrl : "";
				}
				rm.type = 1;
				EventCenter.getInstance().postNormal(rm);
				Logger.logInfo("redpoint helper", "broadcast redpoint");
			} else {
				Logger.logInfo("redpoint helper", "latest feed is the latest");
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, boolean finish) {
		Logger.logInfo("redpoint helper", "error " + errorCode);
	}
	
}
