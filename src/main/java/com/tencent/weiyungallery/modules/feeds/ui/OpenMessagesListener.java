/*
 * Click handler for the feed list's right title text that opens MessageActivity from the hosting
 * FeedsActivity.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.view.View;

class OpenMessagesListener implements View.OnClickListener {
    final FeedsActivity feedsActivity;

    OpenMessagesListener(FeedsActivity feedsActivity) {
        this.feedsActivity = feedsActivity;
    }

    @Override
    public void onClick(View view) {
        MessageActivity.start(feedsActivity);
    }
}
