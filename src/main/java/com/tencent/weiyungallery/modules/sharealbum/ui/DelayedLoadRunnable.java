/*
 * When run, asks the owning AlbumFragment to reload its data.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

class DelayedLoadRunnable implements Runnable {

    final AlbumFragment owner;

    DelayedLoadRunnable(AlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshData();
    }
}
