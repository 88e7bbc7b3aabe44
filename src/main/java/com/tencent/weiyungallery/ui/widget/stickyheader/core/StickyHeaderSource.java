package com.tencent.weiyungallery.ui.widget.stickyheader.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of a tap on a header drawn by a StickyHeaderDecoration; the event is in the header's
 * coordinates.
 */
public interface StickyHeaderSource {

    void onItemClick(View header, long headerId, MotionEvent event);
}
