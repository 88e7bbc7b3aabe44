package com.tencent.weiyungallery.ui.widget.verticalSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An upright seek bar: the filled part grows from the bottom, and a touch or drag sets the progress
 * from the touch height.
 */
public class VerticalSeekBarByView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float max = 100;
    private float progress;
    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBarByView seekBar, float progress, boolean fromUser);
    }

    public VerticalSeekBarByView(Context context) {
        this(context, null);
    }

    public VerticalSeekBarByView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        this.max = max;
        progress = Math.min(progress, max);
        invalidate();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    private void setProgress(float value, boolean fromUser) {
        progress = Math.max(0, Math.min(value, max));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float track = getHeight() - getPaddingTop() - getPaddingBottom();
            setProgress(max * (getHeight() - getPaddingBottom() - event.getY()) / track, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float halfWidth = getWidth() / 8f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float level = max == 0 ? bottom : bottom - progress / max * (bottom - top);
        paint.setColor(Color.GRAY);
        canvas.drawRect(centerX - halfWidth, top, centerX + halfWidth, level, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(centerX - halfWidth, level, centerX + halfWidth, bottom, paint);
        canvas.drawCircle(centerX, level, getWidth() / 4f, paint);
    }
}
