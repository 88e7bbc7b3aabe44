/*
 * Base drawable that owns one Paint and passes it to a subclass's onDraw. The dither, filtering,
 * alpha and color-filter setters write into that paint and invalidate only when the value actually
 * changes. The tint is kept as a precomputed PorterDuffColorFilter and attached to the paint only
 * for the duration of draw, and only when no explicit color filter is set. Intrinsic size comes
 * from the constructor or setIntrinsicSize, and a negative value means there is none.
 */
package corona.graffito.visual;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import corona.graffito.util.Objects;

public class PaintedDrawable extends Drawable {
    private Paint paint;

    private PorterDuff.Mode tintMode;

    private PorterDuffColorFilter tintFilter;
    private ColorStateList tint;

    private int width;
    private int height;

    public PaintedDrawable() {
        // Width and height of -1 mean the drawable has no intrinsic size.
        this(-1, -1);
    }

    public PaintedDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        this.paint = createPaint();

        this.tint = null;
        this.tintFilter = null;
        this.tintMode = null;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised.
     */
    protected Paint createPaint() {
        Paint paint = new Paint();

        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        return paint;
    }

    /**
     * Default draws nothing. Subclasses draw with the given paint, which may carry the tint filter
     * for this call only.
     */
    protected void onDraw(final Canvas canvas, final Paint paint) {
    }

    public void setIntrinsicSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            invalidateSelf();
        }
    }

    public Paint getPaint() {
        if (paint == null) {
            paint = createPaint();
        }

        return paint;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        if (filter != paint.isFilterBitmap()) {
            paint.setFilterBitmap(filter);

            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Any negative stored width is reported as -1, the Drawable value for no intrinsic size;
        // the height getter below does the same.
        return width < 0 ? -1 : width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height < 0 ? -1 : height;
    }

    @Override
    public final void draw(Canvas canvas) {
        final Paint paint = getPaint();

        boolean changeFilter = false;

        // Apply the tint only while drawing and only if no explicit color filter is set.
        if (tintFilter != null && paint.getColorFilter() == null) {
            paint.setColorFilter(tintFilter);

            changeFilter = true;
        }

        onDraw(canvas, paint);

        // Removed again so the tint never shows up in getColorFilter or survives into later draws.
        if (changeFilter) {
            paint.setColorFilter(null);
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (dither != paint.isDither()) {
            paint.setDither(dither);

            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setAlpha(final int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);

            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        // Compares with Objects.equals so that setting the same filter again does not trigger a
        // redraw.
        if (!Objects.equals(colorFilter, paint.getColorFilter())) {
            paint.setColorFilter(colorFilter);

            invalidateSelf();
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    private PorterDuffColorFilter updateTintFilter(final ColorStateList tint, final PorterDuff.Mode tintMode) {
        // A filter exists only when both tint and mode are non-null. The color is picked for
        // getState() at call time and is recomputed only by setTintList or setTintMode.
        return tint != null && tintMode != null ? new PorterDuffColorFilter(tint.getColorForState(getState(), Color.TRANSPARENT), tintMode) : null;
    }

    @Override
    public void setTintList(final ColorStateList tint) {
        this.tint = tint;
        this.tintFilter = updateTintFilter(tint, tintMode);

        invalidateSelf();
    }

    @Override
    public void setTintMode(final PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.tintFilter = updateTintFilter(tint, tintMode);

        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Derived only from the paint's alpha: 255 reports OPAQUE and anything lower reports
        // TRANSLUCENT.
        return getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }
}
