/*
 * Lets a view or holder store and report a single integer position.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

public interface IndexHolder {
    int getIndex();

    void setIndex(int index);
}
