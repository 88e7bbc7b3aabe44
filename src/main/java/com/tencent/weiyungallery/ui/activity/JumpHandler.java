/*
 * Contract for code that navigates to a screen and then reacts to returned request codes.
 */
package com.tencent.weiyungallery.ui.activity;

public interface JumpHandler {
    void jump();

    void onResult(int requestID);

}
