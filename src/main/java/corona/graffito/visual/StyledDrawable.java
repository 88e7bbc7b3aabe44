/*
 * Wraps one child drawable and draws it with a scale mode, focus point, custom matrix,
 * quarter-turn rotation, optional outline mask and border. Setters store a style and call
 * updateBounds. updateBounds turns the child's intrinsic size into child bounds plus a scaleMatrix
 * and rotateMatrix, and draw replays those matrices on the canvas. An outline is applied through
 * the OutlineDrawer chosen for the child in setCurrent, bracketed by beginOutlineOf and
 * endOutlineOf. The border is drawn last, either inside the transformed canvas or in the finally
 * block, and Animatable calls are forwarded to the child.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.Closeable;

/**
 * A {@link Drawable} wrapper which would apply styles on child drawables, such as scale, rotate and
 * matrix.
 */
public class StyledDrawable extends DelegatedDrawable implements Animatable, Closeable {

    /**
     * Child drawable; with null, only a possible border is drawn and the intrinsic sizes report
     * -1.
     */
    private Drawable current = null;

    /**
     * Rotation-adjusted intrinsic size last used by updateBounds; draw compares against it so
     * child bounds are recomputed only when the child's size changes.
     */
    private int latestWidth = 0;
    private int latestHeight = 0;

    /**
     * Copied from this wrapper's bounds by updateBounds and used as the area the child is scaled
     * into.
     */
    private RectF childBounds = new RectF();

    private Scale scale = Scale.FIT_XY;
    private PointF focus = null;
    /**
     * Used as-is under Scale.MATRIX; for other scales except FIT_XY, updateScale overwrites it
     * with the matrix Scale.apply computes.
     */
    private Matrix matrix = new Matrix();
    /**
     * Clockwise degrees, a multiple of 90 as setRotation checks; compared modulo 180 to swap width
     * and height and modulo 360 to detect no rotation.
     */
    private int rotation = 0;

    private float borderWidth = 0.0f;
    private int borderColor = Color.TRANSPARENT;
    private RectF borderBounds = null;

    /**
     * Null when the child already fills the bounds or the computed matrix is identity, which lets
     * draw take its plain path.
     */
    private Matrix scaleMatrix = null;
    private Matrix rotateMatrix = new Matrix();
    /**
     * Scratch objects reused by updateBounds and draw so no allocation happens per frame; tempRect
     * is overwritten by both.
     */
    private Matrix tempMatrix = new Matrix();
    private RectF tempRect = new RectF();

    /**
     * Created the first time a border is actually drawn.
     */
    private Paint borderPaint = null;

    private Outline outline = null;
    private Outline.Mode outlineMode = Outline.Mode.CONTAINER;
    private OutlineDrawer outlineDrawer = null;

    /**
     * Allocated together by prepareOutline on the first outlined draw; outlineValues receives the
     * nine values read from scaleMatrix.
     */
    private RectF outlineBounds = null;
    private RectF outlineChildBounds = null;
    private Matrix outlineMatrix = null;
    private float[] outlineValues = null;

    /**
     * Gets current child drawable of this wrapper.
     */
    @Override
    public Drawable internalDrawable() {
        return current;
    }

    /**
     * Sets child drawable of this wrapper.
     *
     * @return The original drawable.
     */
    public Drawable setCurrent(Drawable current) {
        Drawable old = internalDrawable();
        if (old != current) {
            // The old child stops forwarding invalidations here, and its outline state is cleared
            // through the drawer that was chosen for it.
            if (old != null) {
                old.setCallback(null);
                if (outlineDrawer != null) {
                    outlineDrawer.cleanOutlineOf(old);
                }
            }
            if (current != null) {
                // The callback stays cleared while this wrapper's alpha, filters, visibility,
                // state, level and bounds are copied, so those setters can't invalidate through
                // this wrapper; it is attached only at the end.
                current.setCallback(null);
                current.setAlpha(getAlpha());
                current.setDither(isDither());
                current.setFilterBitmap(isFilterBitmap());
                current.setColorFilter(getColorFilter());
                current.setVisible(isVisible(), false);
                current.setState(getState());
                current.setLevel(getLevel());
                current.setChangingConfigurations(getChangingConfigurations());
                current.setBounds(getBounds());
                current.setCallback(this);
            }
            this.current = current;
            // The drawer depends on the child, so it is chosen again for every new child,
            // including null.
            outlineDrawer = OutlineDrawers.of(current);
            // Forced, because the new child's intrinsic size may equal the old one and the size
            // check alone would then skip recomputation.
            updateBounds(true);
            invalidateSelf();
        }
        return old;
    }

    /**
     * Gets current {@link Scale} on child drawable.
     */
    public Scale getScale() {
        return scale;
    }

    /**
     * Sets {@link Scale} on child drawable.
     */
    public StyledDrawable setScale(Scale scale) {
        if (this.scale != scale) {
            this.scale = scale;
            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    /**
     * Gets current focus point on child drawable.
     */
    public PointF getFocus() {
        return focus;
    }

    /**
     * Sets focus point on child drawable. The point would be graphics related,
     * which locates within <CODE>[0, 0, 1, 1]</CODE>.
     *
     * <BR/>
     * Null value means that it's always {@link PointF}(0.5, 0.5).
     *
     * <BR/>
     * Drawing focus, scale and matrix all together would let you show an area of
     * an image over the living space you obtained.
     */
    public StyledDrawable setFocus(PointF focus) {
        // A null argument and a never-set field both mean the center, so setting (0.5, 0.5) on a
        // fresh wrapper creates the field without recomputing bounds.
        if (focus == null) {
            focus = new PointF(0.5f, 0.5f);
        }
        if (this.focus == null) {
            this.focus = new PointF(0.5f, 0.5f);
        }
        if (!this.focus.equals(focus)) {
            this.focus.set(focus);
            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    /**
     * Gets current matrix of child drawable.
     */
    public Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * Sets matrix of child drawable.
     */
    public StyledDrawable setMatrix(Matrix matrix) {
        // Identity is treated as null, and Matrix.set(null) resets to identity, so both clear the
        // stored matrix and refresh only if it held a non-identity matrix.
        if (matrix != null && matrix.isIdentity()) matrix = null;
        if ((matrix == null && !this.matrix.isIdentity())
                || (matrix != null && !this.matrix.equals(matrix))) {
            this.matrix.set(matrix);
            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    /**
     * Gets rotation (in degrees, clockwise) of the child drawable.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Sets rotation of the child drawable.
     *
     * @param rotation Rotation for the child
     *                 drawable, clockwise, in degrees
     *                 which should be N times 90.
     */
    public StyledDrawable setRotation(int rotation) {
        Preconditions.checkArguments(rotation % 90 == 0, "rotation should be N times 90 degrees.");
        // Refreshes only when the angle differs modulo 360: going from 90 to 450 stores 450 but
        // keeps the bounds, while 90 to 180 recomputes them.
        boolean forceUpdate = (this.rotation % 360) != (rotation % 360);
        this.rotation = rotation;
        if (forceUpdate) {
            updateBounds(true);
            invalidateSelf();
        }
        return this;
    }

    /**
     * Sets an outline for this drawable.
     *
     * @param outline Outline for this drawable, would let you define your own moulding.
     * @param mode See {@link corona.graffito.visual.Outline.Mode}
     */
    public StyledDrawable setOutline(Outline outline, Outline.Mode mode) {
        // Outlines don't change child bounds, so only a redraw is requested.
        if (this.outline != outline ||
                this.outlineMode != mode) {
            this.outline = outline;
            this.outlineMode = mode;
            invalidateSelf();
        }
        return this;
    }

    /**
     * Sets an outline for this drawable, keeping the current outline mode.
     *
     * @param outline Outline for this drawable, would let you define your own moulding.
     */
    public StyledDrawable setOutline(Outline outline) {
        return setOutline(outline, outlineMode);
    }

    /**
     * Sets {@link corona.graffito.visual.Outline.Mode} for outline mould.
     */
    public StyledDrawable setOutlineMode(Outline.Mode mode) {
        return setOutline(outline, mode);
    }

    /**
     * Gets current {@link Outline}.
     */
    public Outline getOutline() {
        return outline;
    }

    /**
     * Gets current {@link corona.graffito.visual.Outline.Mode}.
     */
    public Outline.Mode getOutlineMode() {
        return outlineMode;
    }

    /**
     * Gets width of the border.
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Sets width of the border.
     */
    public StyledDrawable setBorderWidth(float borderWidth) {
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            invalidateSelf();
        }
        return this;
    }

    /**
     * Gets color of border.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Sets color of border.
     */
    public StyledDrawable setBorderColor(int borderColor) {
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            invalidateSelf();
        }
        return this;
    }

    /**
     * Releases resources of this wrapper by detaching its child drawable.
     * You shouldn't reuse this wrapper again.
     *
     * <BR/><BR/>
     * If child drawable of this wrapper is an instance of
     * {@link Closeable}, the child would be closed silently.
     */
    @Override
    public void close() {
        // setCurrent(null) detaches the child's callback and outline state and hands it back, so
        // it is closed only after leaving this wrapper.
        Drawable drawable = setCurrent(null);
        if (drawable instanceof Closeable) {
            Objects.closeSilently((Closeable) drawable);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable drawable = internalDrawable();
        // A rotation of 90 or 270 swaps the child's width and height; -1 without a child is the
        // Drawable convention for no intrinsic size.
        return (drawable != null
                ? ((rotation % 180) == 0
                    ? drawable.getIntrinsicWidth()
                    : drawable.getIntrinsicHeight()
                ) : -1);
    }

    /**
     * Mirrors getIntrinsicWidth with the two dimensions swapped.
     */
    @Override
    public int getIntrinsicHeight() {
        Drawable drawable = internalDrawable();
        return (drawable != null
                ? ((rotation % 180) == 0
                    ? drawable.getIntrinsicHeight()
                    : drawable.getIntrinsicWidth()
                ) : -1);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean borderDrawn = false;
        // Local copy because AUTOMATIC is resolved per frame below; the field keeps AUTOMATIC
        // while the finally block sees the resolved mode.
        Outline.Mode outlineMode = this.outlineMode;
        try {
            // Not forced, so child bounds change here only when the child's intrinsic size differs
            // from latestWidth and latestHeight.
            updateBounds(false);
            Drawable drawable = internalDrawable();
            if (drawable != null) {
                boolean scale = (scaleMatrix != null);
                boolean rotate = (rotation % 360) != 0;
                boolean outline = (this.outline != null && outlineDrawer != null);
                // Nothing to transform or mask, so the child draws straight into the bounds
                // updateBounds gave it.
                if (!scale && !rotate && !outline) {
                    drawable.draw(canvas);
                } else {
                    int saved = canvas.save();
                    // Clipping to the wrapper's bounds keeps enlarged content, such as a cropped
                    // image, from spilling out.
                    canvas.clipRect(getBounds());

                    if (!outline) {
                        int count = canvas.save();
                        // Scale is concatenated before rotation, so points are rotated about the
                        // center computed in updateRotation first and then scaled into the bounds.
                        if (scale) canvas.concat(scaleMatrix);
                        if (rotate) canvas.concat(rotateMatrix);
                        drawable.draw(canvas);
                        canvas.restoreToCount(count);
                    } else {
                        int count = canvas.save();

                        prepareOutline();
                        outlineBounds.set(getBounds());
                        outlineChildBounds.set(drawable.getBounds());
                        outlineMatrix.reset();

                        // Outside IMAGE mode the child's bounds are mapped through scale and
                        // rotation into canvas space, giving the area the image really covers.
                        if (outlineMode != Outline.Mode.IMAGE) {
                            if (scale) outlineMatrix.preConcat(scaleMatrix);
                            if (rotate) outlineMatrix.preConcat(rotateMatrix);
                            outlineMatrix.mapRect(outlineChildBounds);
                            if (outlineMode == Outline.Mode.AUTOMATIC) {
                                // AUTOMATIC picks CONTAINER when the transformed image covers the
                                // whole wrapper and IMAGE when it leaves gaps, so the outline
                                // follows whichever shape is visible.
                                if (outlineChildBounds.contains(outlineBounds)) {
                                    outlineMode = Outline.Mode.CONTAINER;
                                } else {
                                    outlineMode = Outline.Mode.IMAGE;
                                }
                            }
                        }

                        float scaleRevert = Float.NaN;
                        if (outlineMode == Outline.Mode.CONTAINER) {
                            // CONTAINER keeps the wrapper's bounds as the outline and leaves scale
                            // and rotation in outlineMatrix for the drawer; the clip trims it to
                            // the image area.
                            canvas.clipRect(outlineChildBounds);
                        } else {
                            // IMAGE moves scale and rotation onto the canvas, so the outline is
                            // drawn in the child's own bounds with an identity matrix.
                            outlineMatrix.reset();
                            outlineBounds.set(drawable.getBounds());
                            if (scale) {
                                canvas.concat(scaleMatrix);
                                // Calculates scale of border width
                                scaleMatrix.getValues(outlineValues);
                                // The canvas scale would also thicken the border, so its inverse
                                // is kept: with factors 2 and 3 this gives min(0.5, 0.333) =
                                // 0.333, and a 6 px border is stroked at 2 child units.
                                scaleRevert = Math.min(1 / outlineValues[Matrix.MSCALE_X],
                                        1 / outlineValues[Matrix.MSCALE_Y]);
                            }
                            if (rotate) canvas.concat(rotateMatrix);
                        }
                        outlineChildBounds.set(drawable.getBounds());

                        // The paint returned for the child, given the mapping from its bounds, is
                        // what the outline draws its shape with; endOutlineOf receives the same
                        // paint afterwards.
                        Paint paint = outlineDrawer.beginOutlineOf(drawable, outlineMatrix, outlineChildBounds);

                        this.outline.draw(canvas, outlineBounds, paint);
                        // In IMAGE mode the border must follow the transformed image, so it is
                        // drawn here inside the scaled canvas and skipped in finally.
                        if (outlineMode == Outline.Mode.IMAGE) {
                            borderDrawn = true;
                            int cc = canvas.save();
                            outlineChildBounds.set(drawable.getBounds());
                            drawBorder(canvas, outlineChildBounds, scaleRevert);
                            canvas.restoreToCount(cc);
                        }

                        outlineDrawer.endOutlineOf(drawable, paint);

                        canvas.restoreToCount(count);
                    }
                    canvas.restoreToCount(saved);
                }
            }
        } finally {
            // Otherwise the border is drawn last, over the child, in untransformed coordinates,
            // also when no child is set or drawing throws.
            if (!borderDrawn) {
                if (outlineMode != Outline.Mode.IMAGE) {
                    tempRect.set(getBounds());
                } else {
                    // childBounds holds this wrapper's bounds as last copied by updateBounds.
                    tempRect.set(childBounds);
                }
                drawBorder(canvas, tempRect, Float.NaN);
            }
        }
    }

    private void drawBorder(Canvas canvas, RectF shape, float scale) {
        // Nothing is drawn for a zero or negative width or a color whose alpha byte is 0.
        if (borderWidth <= 0f || (borderColor & 0xff000000) == 0) return;
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setFilterBitmap(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        if (borderBounds == null) {
            borderBounds = new RectF();
        }

        // NaN means no compensation; otherwise the factor from draw shrinks the stroke so it
        // appears about borderWidth wide after the canvas scale.
        float width = (Float.isNaN(scale) ? borderWidth : (borderWidth * scale));

        // The border color is combined with this wrapper's alpha so fading the wrapper fades the
        // border too.
        borderPaint.setColor(Drawables.mixAlpha(borderColor, getAlpha()));
        borderPaint.setStrokeWidth(width);
        borderBounds.set(shape);
        // Strokes are centered on their path, so insetting by half the width keeps the border
        // mostly inside shape: width 5 insets 2 per side, leaving half a pixel outside.
        borderBounds.inset((int)Math.floor(width / 2.0f), (int)Math.floor(width / 2.0f));

        // A plain rectangle when there is no outline, or when a child exists but got no outline
        // drawer; with an outline and no child the border takes the outline's shape.
        if (outline == null || (outlineDrawer == null && internalDrawable() != null)) {
            canvas.drawRect(borderBounds, borderPaint);
        } else {
            outline.draw(canvas, borderBounds, borderPaint);
        }
    }

    private void prepareOutline() {
        // All four objects are created together, so checking outlineBounds alone is enough.
        if (outlineBounds == null) {
            outlineBounds = new RectF();
            outlineChildBounds = new RectF();
            outlineMatrix = new Matrix();
            outlineValues = new float[9];
        }
    }

    /**
     * updateBounds does nothing while locked, so the deferred recomputation runs here on unlock.
     */
    @Override
    protected void onUnlockAndInvalidate() {
        updateBounds(true);
    }

    /**
     * New bounds always need new child bounds and matrices.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        updateBounds(true);
    }

    private void updateBounds(boolean invalidate) {
        // While locked nothing is recomputed; onUnlockAndInvalidate catches up later.
        if (isLocked()) return;

        childBounds.set(getBounds());

        Drawable drawable = internalDrawable();
        if (drawable != null) {
            // Size of the child as seen after rotation: a 100x200 child at 90 degrees counts as
            // 200x100.
            int drawableWidth = ((rotation % 180) != 0 ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth());
            int drawableHeight = ((rotation % 180) != 0 ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight());
            // Unforced calls from draw refresh only when that size changed.
            if (invalidate || drawableWidth != latestWidth || drawableHeight != latestHeight) {
                latestWidth = drawableWidth;
                latestHeight = drawableHeight;

                // tempRect first receives the unrotated layout, then is replaced in place by the
                // rect that rotates onto it.
                updateScale(drawableWidth, drawableHeight, tempRect);
                updateRotation(tempRect, tempRect);

                // Fractions are truncated when the float rect becomes integer bounds.
                drawable.setBounds((int)tempRect.left, (int)tempRect.top,
                        (int)tempRect.right, (int)tempRect.bottom);
            }
        }
    }

    private void updateScale(int drawableWidth, int drawableHeight, RectF drawableRect) {
        RectF bounds = childBounds;
        int boundsWidth = (int)bounds.width();
        int boundsHeight = (int)bounds.height();
        // Unknown sizes (zero or negative) and exact matches need no matrix: the child simply
        // fills the bounds.
        if (drawableWidth <= 0 || drawableHeight <= 0
                || (drawableWidth == boundsWidth && drawableHeight == boundsHeight)) {
            drawableRect.set(bounds);
            scaleMatrix = null;
        } else if (scale == null || scale == Scale.FIT_XY) {
            drawableRect.set(bounds);
            scaleMatrix = null;
        } else {
            // Other scales lay the child out at its intrinsic size at the origin and move it into
            // place with a matrix.
            drawableRect.set(0, 0, drawableWidth, drawableHeight);

            if (scale != Scale.MATRIX) {
                // The stored matrix is rebuilt from bounds, size, focus (center when unset) and
                // scale; MATRIX skips this and keeps what setMatrix stored.
                matrix.reset();
                matrix = Scale.apply(matrix, bounds, drawableWidth, drawableHeight,
                        (focus != null ? focus.x : 0.5f),
                        (focus != null ? focus.y : 0.5f),
                        scale);
            }

            // An identity result, such as an unset custom matrix, lets draw skip the concat.
            scaleMatrix = (matrix.isIdentity() ? null : matrix);
        }
    }

    private void updateRotation(RectF srcRect, RectF destRect) {
        destRect.set(srcRect);
        if ((rotation % 360) == 0) {
            rotateMatrix.reset();
        } else {
            // Rotation is about the layout rect's center, and the child gets that rect mapped
            // through the inverse rotation: for 0,0,200,100 at 90 degrees, center (100,50), the
            // child gets 50,-50,150,150, which rotates back onto the layout.
            rotateMatrix.setRotate(rotation, destRect.centerX(),
                    destRect.centerY());

            tempMatrix.reset();
            rotateMatrix.invert(tempMatrix);
            tempMatrix.mapRect(destRect);
        }
    }

    @Override
    public void start() {
        Drawable drawable = internalDrawable();
        // Forwarded only when the child is Animatable; otherwise the call does nothing.
        if (drawable != null && drawable instanceof Animatable) {
            ((Animatable)drawable).start();
        }
    }

    @Override
    public void stop() {
        Drawable drawable = internalDrawable();
        if (drawable != null && drawable instanceof Animatable) {
            ((Animatable)drawable).stop();
        }
    }

    @Override
    public boolean isRunning() {
        Drawable drawable = internalDrawable();
        // False without a child or when the child isn't Animatable.
        return (drawable != null && drawable instanceof Animatable && ((Animatable)drawable).isRunning());
    }

}
