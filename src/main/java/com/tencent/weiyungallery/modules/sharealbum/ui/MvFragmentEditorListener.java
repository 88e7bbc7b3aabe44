/*
 * Fragment version of the inputbox send handler. MvFragmentWebViewClient creates one per request
 * and passes in the page's callback id.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class MvFragmentEditorListener implements TextView.OnEditorActionListener {
    final MvFragmentWebViewClient outer;
    final String callback;

    MvFragmentEditorListener(MvFragmentWebViewClient webViewClient, String callback) {
        outer = webViewClient;
        this.callback = callback;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_SEND (4) is consumed. The text is read before the field is cleared and
        // is sent together with the fragment's commentIndex.
        if (actionId == 4) {
            String text = outer.fragment.commentInputView.getEdittext().getText().toString();
            outer.fragment.commentInputView.hideInput(true);
            outer.fragment.sendInputText(text, outer.fragment.commentIndex, callback);
            outer.fragment.commentInputView.getEdittext().setText("");
            handled = true;
        }
        return handled;
    }
}
