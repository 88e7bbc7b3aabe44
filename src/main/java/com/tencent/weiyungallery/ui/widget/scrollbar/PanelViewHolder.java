/*
 * Holds the date panel's year, month and day labels and its container, so DatePanelCreator can
 * update them without looking them up again.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.view.View;
import android.widget.TextView;

class PanelViewHolder {
    final FastScroller fastScroller;
    PanelViewHolder(FastScroller fastScroller){
        this.fastScroller = fastScroller;
    }

    TextView yearView;
    TextView monthView;
    TextView dayView;

    View container;
}
