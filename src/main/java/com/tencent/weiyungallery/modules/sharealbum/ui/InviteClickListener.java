/*
 * On click, opens the invite screen for the owning album, but only after the fragment has marked
 * its list as ready.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.modules.invite.ui.InviteActivity;

class InviteClickListener implements View.OnClickListener {

    final AlbumFragment owner;

    InviteClickListener(AlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // If listReady is false, the click does nothing; no message or retry is given.
        if (owner.listReady) {
            InviteActivity.start(owner.getActivity(), owner.albumTitle, owner.picSize, owner.albumKey);
        }
    }
}
