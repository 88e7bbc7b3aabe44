/*
 * Ignores the message contents: every message it receives, whatever its what, advances the bar one
 * step on this handler's thread.
 */
package com.tencent.weiyungallery.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * Each message advances the bar by one step.
 */
class ProgressHandler extends Handler {
    final HorizontalProgressBar bar;

    ProgressHandler(HorizontalProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message msg) {
        bar.advanceProgress();
    }
}
