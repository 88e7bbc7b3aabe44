/*
 * Each call is one page of MessageItem. Append pages in order and stop after the one with isFinish
 * true.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.MessageItem;

import java.util.List;

/**
 * A page of the user's messages, newest first; isFinish is true on the last page.
 */
public abstract class ShareAlbumMessageListCallback {
    public abstract void onSuccess(List<MessageItem> messages, boolean isFinish);

    public abstract void onFailure(int errorCode, String errorMsg, boolean isFinish);
}
