/*
 * Text view that draws a horizontal rule under each of its text lines, using a colour and stroke
 * width that may come from styled attributes; the shorter constructors chain into the
 * three-argument one, which builds the Paint that onDraw uses.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tencent.weiyungallery.AppResourceIds;

public class UnderlineTextview extends android.support.v7.widget.AppCompatTextView {
    private Paint linePaint;
    private int lineColor = 0xebebeb;
    private float lineWidth = 1;

    public UnderlineTextview(Context context) {
        this(context, null);
    }

    public UnderlineTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.AttrStyleables.UnderlineTextview);
        int count = typedArray.getIndexCount();
        // Only attributes actually set are visited; index 0 sets the colour and index 1 the width,
        // by their positions in the UnderlineTextview styleable.
        for(int i=0; i<count; i++) {
            int key = typedArray.getIndex(i);
            switch (key) {
                case 0:
                    lineColor = typedArray.getColor(key, 0xebebeb);
                    break;
                case 1:
                    lineWidth = typedArray.getDimension(key, 1);
                    break;
            }
        }

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The spacing is the height divided evenly by the line count. For example, height 90 with
        // 3 lines draws rules at y 30, 60 and 90.
        int deltaHeight = getHeight() / getLineCount();
        for (int i = 1; i <= getLineCount(); i++) {
            canvas.drawLine(0, deltaHeight * i, getWidth(), deltaHeight * i, linePaint);
        }

    }
}
