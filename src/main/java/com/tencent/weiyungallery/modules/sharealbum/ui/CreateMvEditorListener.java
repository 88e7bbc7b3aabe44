/*
 * Keyboard action listener that CreateMvWebViewClient installs for each inputbox request. It keeps
 * that request's callback id so the typed text can be returned to the page.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class CreateMvEditorListener implements TextView.OnEditorActionListener {
    final CreateMvWebViewClient outer;
    final String callback;

    CreateMvEditorListener(CreateMvWebViewClient webViewClient, String callback) {
        outer = webViewClient;
        this.callback = callback;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // 4 is EditorInfo.IME_ACTION_SEND. Any other action returns false, so the system's default
        // handling still runs.
        if (actionId == 4) {
            String text = outer.activity.commentInput.getEdittext().getText().toString();
            outer.activity.commentInput.hideInput(true);
            outer.activity.sendInputText(text, outer.activity.inputIndex, callback);
            outer.activity.commentInput.getEdittext().setText("");
            handled = true;
        }
        return handled;
    }
}
