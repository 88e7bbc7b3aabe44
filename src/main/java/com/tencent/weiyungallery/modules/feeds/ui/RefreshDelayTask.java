/*
 * Runnable posted by FeedsFragment.onRefresh that reloads the feeds through loadFeeds(false).
 */
package com.tencent.weiyungallery.modules.feeds.ui;

class RefreshDelayTask implements Runnable {
    final FeedsFragment fragment;

    RefreshDelayTask(FeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.presenter.loadFeeds(false);
    }
}
