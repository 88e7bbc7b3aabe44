/*
 * ImageView that can change its bitmap or resource without asking its parent for a new layout
 * pass. It raises a flag while the normal ImageView setter runs and ignores requestLayout while
 * the flag is set. Callers must only use this when the new image does not change the view's size,
 * since the layout would otherwise stay stale.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FasterImageView extends ImageView {
    /**
     * True only while one of the two setters below is running.
     */
    private boolean layoutSuppressed = false;

    public FasterImageView(Context context) {
        super(context);
    }

    public FasterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FasterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The flag is cleared right after the super call; if that call throws, it stays set and later
     * layout requests from this view are ignored.
     */
    public void setImageBitmapWithoutRequestLayout(Bitmap bit) {
        layoutSuppressed = true;
        super.setImageBitmap(bit);
        layoutSuppressed = false;
    }

    public void setImageResourceWithoutRequestLayout(int resId) {
        layoutSuppressed = true;
        super.setImageResource(resId);
        layoutSuppressed = false;
    }

    @Override
    public void requestLayout() {
        // Only requestLayout is ignored; the super setters still carry out all their other
        // updates.
        if (!layoutSuppressed) super.requestLayout();
    }
}
