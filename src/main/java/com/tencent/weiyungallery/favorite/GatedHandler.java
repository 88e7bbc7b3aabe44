/*
 * Handler whose delivery can be switched off: while disabled, dispatchMessage discards each
 * message handed to it instead of running it, so those messages are lost rather than held.
 */
package com.tencent.weiyungallery.favorite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class GatedHandler extends Handler {

    /**
     * Volatile so a change made through setEnabled on another thread is seen by the looper thread
     * at its next dispatch.
     */
    protected volatile boolean enabled = false;

    public GatedHandler(boolean enabled, android.os.Looper looper) {
        super(looper);
        this.enabled = enabled;
    }

    public GatedHandler(boolean enabled, android.os.Looper looper, android.os.Handler.Callback callback) {
        super(looper, callback);
        this.enabled = enabled;
    }

    public void setEnabled(boolean z) {
        enabled = z;
    }

    @Override
    public void dispatchMessage(Message message) {
        if (enabled) {
            super.dispatchMessage(message);
        }
    }
}
