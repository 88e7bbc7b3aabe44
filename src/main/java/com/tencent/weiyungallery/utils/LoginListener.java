/*
 * Receives the foreground and background changes that ServiceController sends to each registered
 * listener.
 */
package com.tencent.weiyungallery.utils;

public interface LoginListener {
    void onAppForeground();

    void onAppBackground();
}
