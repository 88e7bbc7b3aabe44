/*
 * Receives the current list of selected photos whenever the selection changes.
 */
package com.tencent.weiyungallery.modules.localalbum.observer;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.List;

public interface SelectionListener {
    void setItem(List<PhotoItem> photoList);
}
