/*
 * Posted to the message view so it runs after layout, when the line count is known; a one-line
 * message is then centered, overriding the builder's message gravity.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.view.Gravity;
import android.widget.TextView;

class CenterGravityRunnable implements Runnable {
    final TextView messageView;
    final ConfirmDialog dialog;



    CenterGravityRunnable(ConfirmDialog dialog, TextView messageView) {
        this.dialog = dialog;

        this.messageView = messageView;
    }

    @Override
    public void run() {
        if (messageView.getLineCount() == 1) {
            messageView.setGravity(Gravity.CENTER);
        }

    }
}
