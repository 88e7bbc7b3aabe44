/*
 * Builds the date panel shown beside the fast scroller and refreshes its year, month and day
 * labels as the scroll fraction changes. createPanelView inflates the layout and binds its text
 * views into a holder; onScrollPositionChanged maps the fraction to an adapter position through
 * FastScroller and formats that group's id with DateUtils.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.adapter.PhotoGroup;
import com.tencent.weiyungallery.utils.DateUtils;

public class DatePanelCreator implements PanelViewCreator {
    final FastScroller fastScroller;
    private PanelViewHolder panelHolder;
    public DatePanelCreator(FastScroller fastScroller){
        this.fastScroller = fastScroller;
    }

    @Override
    public View createPanelView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View panel = inflater.inflate(R.layout.cloud_album_scroller_panel, null);
        // The holder is created once and reused; each call rebinds its views, so it points at the
        // most recently inflated panel.
        if (panelHolder == null) {
            panelHolder = new PanelViewHolder(fastScroller);
        }
        panelHolder.container = panel.findViewById(R.id.container);
        panelHolder.container.setVisibility(View.VISIBLE);
        panelHolder. dayView = (TextView) panel.findViewById(R.id.day);
        panelHolder.monthView = (TextView) panel.findViewById(R.id.month);
        panelHolder.yearView = (TextView) panel.findViewById(R.id.year);
        return panel;
    }

    @Override
    public void onScrollPositionChanged(float fraction) {
        // Nothing happens until createPanelView has run and the holder exists.
        PanelViewHolder holder = panelHolder;
        if(holder != null){
            // getPositionAtOffset may return -1; no item lies there, so the panel is left as it is.
            int position = fastScroller.getPositionAtOffset(fraction);
            if (position < 0) {
                return;
            }
            // The fraction is read as a share of the RecyclerView's visible height, so 0.5 picks
            // the laid-out item crossing its vertical middle.
            PhotoGroup photoGroup = fastScroller.adapter.getItem(position);
            holder.yearView.setText(DateUtils.formatYear(photoGroup.groupId));
            holder.monthView.setText(DateUtils.formatMonth(photoGroup.groupId));
           holder.dayView.setText(DateUtils.formatDay(photoGroup.groupId));
        }
    }
}
