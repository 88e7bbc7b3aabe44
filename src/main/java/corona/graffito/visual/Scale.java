/*
 * Maps ImageView scale types to enum values and computes the drawable-to-bounds matrix for each.
 * The FIT types go through Matrix.setRectToRect, and the centering types through one scale factor
 * and a rounded translation.
 */
package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

/**
 * How a drawable is fitted into its bounds: the {@link ScaleType}s plus {@link #FOCUS_CROP}, a
 * center crop that keeps a focus point in view.
 */
public enum Scale {
    MATRIX(ScaleType.MATRIX),
    FIT_XY(ScaleType.FIT_XY),
    FIT_START(ScaleType.FIT_START),
    FIT_CENTER(ScaleType.FIT_CENTER),
    FIT_END(ScaleType.FIT_END),
    CENTER(ScaleType.CENTER),
    CENTER_CROP(ScaleType.CENTER_CROP),
    CENTER_INSIDE(ScaleType.CENTER_INSIDE),
    FOCUS_CROP(ScaleType.CENTER_CROP);

    public final ScaleType scaleType;

    Scale(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Returns the first value with that type in declaration order, so CENTER_CROP wins over
     * FOCUS_CROP; a null or unmatched type gives FIT_CENTER.
     */
    public static Scale from(ScaleType scaleType) {
        for (Scale scale : values()) {
            if (scale.scaleType == scaleType) {
                return scale;
            }
        }
        return FIT_CENTER;
    }

    /**
     * Sets {@code matrix} to map a {@code dw} x {@code dh} drawable into {@code bounds}.
     *
     * @param fx the focus x of {@link #FOCUS_CROP}, as a fraction of the drawable width.
     * @param fy the focus y, as a fraction of the drawable height.
     * @return {@code matrix}.
     */
    public static Matrix apply(Matrix matrix, RectF bounds, int dw, int dh, float fx, float fy, Scale scale) {
        float vw = bounds.width(), vh = bounds.height();
        float s, dx, dy;
        switch (scale) {
            case MATRIX:
                // The caller's matrix is handed back unchanged.
                return matrix;
            case FIT_XY:
            case FIT_START:
            case FIT_CENTER:
            case FIT_END:
                matrix.setRectToRect(new RectF(0, 0, dw, dh), bounds, scale == FIT_XY ? Matrix.ScaleToFit.FILL
                        : scale == FIT_START ? Matrix.ScaleToFit.START
                        : scale == FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER);
                return matrix;
            case CENTER:
                s = 1f;
                break;
            case CENTER_INSIDE:
                // Shrinks to fit but never enlarges: a 50 x 50 drawable in 100 x 100 bounds keeps
                // s = 1.
                s = Math.min(1f, Math.min(vw / dw, vh / dh));
                break;
            default: // CENTER_CROP, FOCUS_CROP
                // The larger ratio fills both sides and crops the other.
                s = Math.max(vw / dw, vh / dh);
                break;
        }
        if (scale == FOCUS_CROP) {
            // Centers the focus point, but never leaves an empty edge.
            dx = Math.max(vw - dw * s, Math.min(0f, vw * 0.5f - fx * dw * s));
            dy = Math.max(vh - dh * s, Math.min(0f, vh * 0.5f - fy * dh * s));
        } else {
            dx = (vw - dw * s) * 0.5f;
            dy = (vh - dh * s) * 0.5f;
        }
        matrix.setScale(s, s);
        // Rounding the offsets keeps the drawable on whole pixels.
        matrix.postTranslate(Math.round(bounds.left + dx), Math.round(bounds.top + dy));
        return matrix;
    }
}
