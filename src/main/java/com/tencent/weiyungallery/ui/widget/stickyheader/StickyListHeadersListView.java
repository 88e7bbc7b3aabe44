package com.tencent.weiyungallery.ui.widget.stickyheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that shows a header above the first row of each section of an adapter implementing
 * StickyHeaderProvider, and keeps the header of the top section drawn at the top until the next
 * section pushes it out.
 */
public class StickyListHeadersListView extends ListView {
    private StickyHeaderProvider provider;
    private SectionListAdapter sections;
    private View pinnedHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyHeaderProvider) {
            provider = (StickyHeaderProvider) adapter;
            sections = new SectionListAdapter(adapter, provider);
            super.setAdapter(sections);
        } else {
            provider = null;
            sections = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (provider == null || getChildCount() == 0 || first < 0 || first >= sections.getCount()) {
            return;
        }
        pinnedHeader = provider.getHeaderView(first, pinnedHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        int height = pinnedHeader.getMeasuredHeight();
        int top = getPaddingTop();
        // The next section's row pushes the pinned header up as it reaches it.
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < sections.getCount() && sections.startsSection(first + i)) {
                top = Math.min(top, getChildAt(i).getTop() - height);
                break;
            }
        }
        pinnedHeader.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + height);
        canvas.save();
        canvas.translate(pinnedHeader.getLeft(), pinnedHeader.getTop());
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
