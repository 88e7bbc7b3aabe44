package com.tencent.weiyun.callback;

/**
 * Answer to a request the app does not make.
 */
public abstract class ShareAlbumFeedCommentCallback {
}
