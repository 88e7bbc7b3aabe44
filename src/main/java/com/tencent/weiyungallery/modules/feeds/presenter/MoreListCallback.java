/*
 * Adds a further page of messages to the presenter's userList and posts MESSAGE_MSG_MORE carrying
 * only the entries added by this page. Entries already present, judged by Feed.equals, are skipped
 * both in userList and in the posted list.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import android.os.Message;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;
import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyungallery.modules.feeds.bean.Feed;

import java.util.ArrayList;
import java.util.List;

class MoreListCallback extends ShareAlbumMessageListCallback {
    final FeedsPresenter presenter;

    MoreListCallback(FeedsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<MessageItem> moreEntities, boolean isComplete) {
        List<Feed> feeds = new ArrayList<Feed>();
        for (MessageItem e : moreEntities) {
            Feed feed = Feed.from(e);
            // For example, if a page of 10 items holds 3 that are already present, userList grows
            // by 7 and the message carries those same 7.
            if (!presenter.userList.contains(feed)) {
                presenter.userList.add(feed);
                feeds.add(feed);
            }
        }
        // The inverse of isComplete is stored as hasMoreItems.
        presenter.hasMoreItems = !isComplete;
        Message msg = Message.obtain();
        // obj holds the list of new entries, and that list is empty when every item was already
        // present.
        msg.obj = feeds;
        msg.what = presenter.MESSAGE_MSG_MORE;
        presenter.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int i, String s, boolean b) {
        String errString = ErrorMessages.getInstance().messages.get(i);
        presenter.showError(errString,i);
    }
}
