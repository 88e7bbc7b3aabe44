/*
 * Entries arrive one per call, so one request may call back many times. Stop waiting once isLast
 * is true, even on an error.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.FeedEntity;

/**
 * One feed entry; isLast is true on the last answer to the request.
 */
public abstract class ShareAlbumFeedCallback {
    public abstract void onSuccess(FeedEntity feed, boolean isLast);

    public abstract void onFailure(int errorCode, String errorMsg, boolean isLast);
}
