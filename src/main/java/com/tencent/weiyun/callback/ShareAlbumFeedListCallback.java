/*
 * Pages arrive in order over several calls. Keep appending until a call, success or failure, has
 * isFinish set.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.FeedEntity;

import java.util.List;

/**
 * A page of the feed, newest first; isFinish is true on the last page.
 */
public abstract class ShareAlbumFeedListCallback {
    public abstract void onSuccess(List<FeedEntity> feeds, boolean isFinish);

    public abstract void onFailure(int errorCode, String errorMsg, boolean isFinish);
}
