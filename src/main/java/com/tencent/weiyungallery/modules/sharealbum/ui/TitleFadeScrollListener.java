/*
 * Fades ShareAlbumActivity's title in as the album list scrolls down, keeping the running scroll
 * total in the owning AlbumFragment's pendingPosition.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class TitleFadeScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Holds the scroll total and reaches the activity whose title view fades.
     */
    final AlbumFragment owner;

    TitleFadeScrollListener(AlbumFragment owner) {
        this.owner = owner;
    }

    /**
     * Scroll state changes do not affect the fade.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        recyclerView.getScrollY();
        // The scroll total accumulates dy, so it starts from zero and is never reset here; upward
        // scrolls subtract from it.
        owner.pendingPosition += dy;
        // Title fades in between 300 and 800 pixels of scrolling
        float f = (float) (owner.pendingPosition - 300) / (float) 500;
        // Clamped to 1 past 800 pixels; below 300 the ternary forces 0. For example, a total of
        // 550 gives (550-300)/500 = 0.5 alpha.
        float f1 = f > 1.0F ? 1.0F : f;
        owner.getShareAlbumActivity().getTitleView().setAlpha(owner.pendingPosition < 300 ? 0.0F : f1);
    }
}
