/*
 * Turns one fetched feed into FeedData, records it as the presenter's lastUpdatedFeed, and puts it
 * into the cached feeds list in place of any entry with the same title. Errors go to showError
 * with the text looked up for the error code.
 */
package com.tencent.weiyungallery.modules.feeds.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumFeedCallback;
import com.tencent.weiyun.data.FeedEntity;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;

class FeedDetailCallback extends ShareAlbumFeedCallback {
    final FeedsPresenter presenter;

    FeedDetailCallback(FeedsPresenter feedsPresenter) {
        this.presenter = feedsPresenter;
    }

    @Override
    public void onSuccess(FeedEntity feedEntity,boolean isUpdateFeedList) {
        FeedData feedData = FeedData.from(feedEntity);
        presenter.lastUpdatedFeed = feedData;
        // With no cached feeds nothing is replaced, but the feed is still stored as
        // lastUpdatedFeed and can still be posted below.
        if (presenter.feeds != null && !presenter.feeds.isEmpty()) {
            for (int i = 0; i < presenter.feeds.size(); i++) {
                if (TextUtils.equals(presenter.feeds.get(i).title, feedData.title)) {
                    // set keeps each matching entry's position, so the list order does not change,
                    // and a title that is not in the list is not appended.
                    presenter.feeds.set(i, feedData);
                }
            }
        }
        // Only when asked does the screen get FEED_MSG_SINGLE_FEED with the new feed in msg.obj; otherwise
        // the list changes with no notification.
        if (isUpdateFeedList) {
            // Message.obtain takes a message from the pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.obj = feedData;
            msg.what = presenter.FEED_MSG_SINGLE_FEED;
            presenter.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(int i, String s, boolean b) {
        String errString = ErrorMessages.getInstance().messages.get(i);
        presenter.showError(errString,i);
    }
}
