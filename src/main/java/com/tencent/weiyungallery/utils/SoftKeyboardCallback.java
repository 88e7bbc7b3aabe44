/*
 * Receives soft keyboard shown or hidden changes from SoftKeyboardListener.
 */
package com.tencent.weiyungallery.utils;

public interface SoftKeyboardCallback {
    public void onKeyboardVisibilityChanged(boolean visible);
}
