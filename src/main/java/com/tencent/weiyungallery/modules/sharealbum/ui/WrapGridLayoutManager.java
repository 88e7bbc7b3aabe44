/*
 * Adds nothing to GridLayoutManager; it only passes the context and span count on.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout of the album screens.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
