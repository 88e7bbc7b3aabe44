/*
 * Reads an ImageView's drawable, scale type and image matrix whether or not an ImageViewPlane sits
 * in it. When a plane is present, the values come from the plane and its styles, because the view
 * itself then only holds the plane at FIT_XY. Otherwise the view's own getters answer. Each call
 * must be made on the main thread.
 */
package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import corona.graffito.util.Preconditions;

public final class ImageViewCompat {
    private ImageViewCompat() {
    }

    /**
     * Gets the drawable being displayed.
     */
    public static Drawable getDrawable(ImageView imageView) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(imageView);

        ImageViewPlane plane = ImageViewPlane.get(imageView);
        if (plane != null)
            return plane.getDrawable();

        return imageView.getDrawable();
    }

    /**
     * Gets the scale type for the visual style.
     */
    public static ImageView.ScaleType getScaleType(ImageView imageView) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(imageView);

        ImageViewPlane plane = ImageViewPlane.get(imageView);
        if (plane != null) {
            Scale scale = plane.getStyle(ImageStyle.SCALE);
            // Returns null when the SCALE style has been set to null.
            return scale == null ? null : scale.scaleType;
        }

        return imageView.getScaleType();
    }

    /**
     * Gets the ImageMatrix.
     */
    public static Matrix getImageMatrix(ImageView imageView) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(imageView);

        ImageViewPlane plane = ImageViewPlane.get(imageView);
        if (plane != null) {
            Matrix matrix = plane.getStyle(ImageStyle.MATRIX);
            // A missing MATRIX style yields a fresh identity matrix instead of null.
            return matrix == null ? new Matrix() : matrix;
        }

        return imageView.getImageMatrix();
    }
}
