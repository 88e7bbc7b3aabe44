/*
 * Callback invoked on a state change with the boolean avalid.
 */
package com.tencent.weiyun.downloader.module;

public abstract interface OnStateChangeListener {
    public abstract void onStateChanged(boolean avalid);
}
