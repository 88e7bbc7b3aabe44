/*
 * Handles the editor action on the album description input. On the send action it saves the typed
 * text through the fragment's albumLoader, hides the input and empties it.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final AlbumFragment owner;

    SearchEditorActionListener(AlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int keyCode, KeyEvent keyEvent) {
        // Only the send action submits; any other action returns false so the view handles it.
        if (keyCode == EditorInfo.IME_ACTION_SEND) {
            // Reads the text before hiding and clearing the input, because clearing first would
            // send an empty description.
            String name = owner.descInput.getEdittext().getText().toString();
            owner.albumLoader.updateDescription(name);
            owner.descInput.hide();
            // Emptying the field after submit means a stale value is not left behind for the next
            // time the input opens.
            owner.descInput.getEdittext().setText("");
            return true;
        }
        return false;
    }
}
