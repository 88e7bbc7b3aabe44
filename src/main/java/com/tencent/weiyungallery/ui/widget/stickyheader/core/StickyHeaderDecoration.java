package com.tencent.weiyungallery.ui.widget.stickyheader.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws section headers over a RecyclerView: inline ones above each section's first row (in space
 * reserved by getItemOffsets), then the header of the top section pinned at the top until the
 * next section pushes it up.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    final StickyHeaderProvider provider;
    private final boolean inline;
    /** One header holder per header id, rebound before each use. */
    final HashMap<Long, RecyclerView.ViewHolder> headers = new HashMap<>();
    /** Areas and positions of the headers last drawn, the pinned one last. */
    final ArrayList<Rect> drawnRects = new ArrayList<>();
    final ArrayList<Integer> drawnPositions = new ArrayList<>();

    StickyHeaderDecoration(StickyHeaderProvider provider, boolean inline) {
        this.provider = provider;
        this.inline = inline;
    }

    View getHeader(RecyclerView parent, int position) {
        long id = provider.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = provider.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        provider.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        header.layout(parent.getPaddingLeft(), 0, parent.getPaddingLeft() + width, header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (inline && position != RecyclerView.NO_POSITION && provider.isHeader(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawnRects.clear();
        drawnPositions.clear();
        int count = parent.getChildCount();
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (first == RecyclerView.NO_POSITION) {
                first = position;
            }
            if (inline && provider.isHeader(position)) {
                View header = getHeader(parent, position);
                draw(canvas, header, position, child.getTop() + (int) child.getTranslationY() - header.getHeight());
            }
        }
        int sectionStart = first;
        while (sectionStart >= 0 && !provider.isHeader(sectionStart)) {
            sectionStart--;
        }
        if (sectionStart < 0) {
            return;
        }
        View header = getHeader(parent, sectionStart);
        int top = parent.getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > first && provider.isHeader(position)) {
                int nextTop = parent.getLayoutManager().getDecoratedTop(child);
                top = Math.min(top, nextTop - header.getHeight());
                break;
            }
        }
        draw(canvas, header, sectionStart, top);
    }

    private void draw(Canvas canvas, View header, int position, int top) {
        header.offsetTopAndBottom(top - header.getTop());
        canvas.save();
        canvas.translate(header.getLeft(), header.getTop());
        header.draw(canvas);
        canvas.restore();
        drawnRects.add(new Rect(header.getLeft(), header.getTop(), header.getRight(), header.getBottom()));
        drawnPositions.add(position);
    }

    /**
     * Index into drawnRects of the topmost header under the point, or -1.
     */
    int findHeaderAt(float x, float y) {
        for (int i = drawnRects.size() - 1; i >= 0; i--) {
            if (drawnRects.get(i).contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }
}
