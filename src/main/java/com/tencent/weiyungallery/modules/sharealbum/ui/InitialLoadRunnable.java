package com.tencent.weiyungallery.modules.sharealbum.ui;

class InitialLoadRunnable implements Runnable {

    final ShareAlbumListFragment owner;

    InitialLoadRunnable(ShareAlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Assumes listPresenter was built in onCreateView before this runs.
        owner.listPresenter.refresh();
    }
}
