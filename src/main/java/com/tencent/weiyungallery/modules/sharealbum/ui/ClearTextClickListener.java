/*
 * On click, loads the fragment's current albumDesc into the description input and then shows that
 * input.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final AlbumFragment owner;

    ClearTextClickListener(AlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The field is filled with the stored description, not emptied, before the input appears.
        owner.descInput.getEdittext().setText(owner.albumDesc);
        owner.descInput.show();
    }
}
