/*
 * Replaces the presenter's user list with the first page of messages, converting each MessageItem
 * with Feed.from and skipping entries already present, then posts MESSAGE_MSG_FIRST. The first
 * item's id is stored as the message last-check mark, and hasMoreItems records whether more pages
 * remain.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;
import com.tencent.weiyun.data.MessageItem;
import com.tencent.weiyungallery.modules.feeds.bean.Feed;
import com.tencent.weiyungallery.utils.PrefsUtils;

import java.util.List;

public class FirstPageCallback extends ShareAlbumMessageListCallback {
    final FeedsPresenter presenter;
    private int limit;

    public FirstPageCallback(FeedsPresenter feedsPresenter,int limit) {
        this.presenter = feedsPresenter;
        this.limit = limit;
    }

    @Override
    public void onSuccess(List<MessageItem> msgEntities, boolean isComplete) {
        if (msgEntities != null && !msgEntities.isEmpty()) {
            PrefsUtils.setMsgLastCheck(msgEntities.get(0).id);
        }
        presenter.hasMoreItems = !isComplete;
        presenter.userList.clear();
        for (MessageItem e : msgEntities) {
            Feed feed = Feed.from(e);
            // contains depends on Feed.equals, so two items that convert to equal Feeds produce
            // one entry.
            if (!presenter.userList.contains(feed)) {
                presenter.userList.add(feed);
            }
        }
        presenter.sendEmptyMessage(presenter.MESSAGE_MSG_FIRST);
    }

    @Override
    public void onFailure(int i, String s, boolean b) {
        // A failure clears pendingUsers and leaves userList and hasMoreItems unchanged.
        presenter.pendingUsers.clear();
        String errString = ErrorMessages.getInstance().messages.get(i);
        presenter.showError(errString,i);
    }
}
