/*
 * Decides where a tap on a message row leads. Photo and video messages open the feed detail by
 * title when there is one; otherwise they fetch the single file by id and dir key and let
 * FeedFetchCallback preview it. Type 1 and 2 messages open the share album with source "feed".
 * Other types, and photo or video messages with neither title nor file id, do nothing.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.modules.feeds.bean.Feed;
import com.tencent.weiyungallery.modules.feeds.ui.FeedDetailActivity;
import com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumActivity;

class MessageClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final Feed messageItem;

    MessageClickListener(MessageAdapter _this, Feed _messageItem) {
        adapter = _this;
        messageItem = _messageItem;
    }

    @Override
    public void onClick(View v) {
        if (messageItem.isPhotoFeed() || messageItem.isVideoFeed()) {
            if (!TextUtils.isEmpty(messageItem.feedData.title)) {
                FeedDetailActivity.start((Activity) adapter.context, messageItem.feedData.title);
            } else if (!TextUtils.isEmpty(messageItem.photo.getFileId())) {
                // no feed to open, fetch the single file and preview it
                AccountManager.getInstance().getShareAlbumManager().fetchFile(messageItem.photo.getFileId(),
                        messageItem.photo.dirKey,
                        new FeedFetchCallback(this));
            }
        } else if(messageItem.type == 1 || messageItem.type == 2) {
            ShareAlbumActivity.start((Activity) adapter.context, messageItem.albumDir, "feed");
        }
    }
}
