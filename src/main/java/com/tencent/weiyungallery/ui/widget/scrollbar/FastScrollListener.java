/*
 * Callbacks the panel sends while its thumb is dragged and when it is released.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

public interface FastScrollListener {

    void onFastScrollMoved(float fraction);
    void onFastScrollStop();
}
