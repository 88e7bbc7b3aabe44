/*
 * Callback receiving the index of the page a pager has just selected.
 */
package com.tencent.weiyungallery.ui.widget.viewpager;

public interface OnPageSelectedListener {
    void onPageSelected(int index);
}
