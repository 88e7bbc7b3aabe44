// Stand-in for the face-recognition SDK's per-photo callback; typed by the caller's photo class.
package com.tencent.ytminicnnsdk;

public interface PhotoListener<T> {
    void sendPhoto(T photo);
}
