/*
 * A drawable plane that lives inside a plain ImageView. get only finds an existing plane. of
 * installs one by moving the view's scale type and matrix into styles, pinning the view to FIT_XY
 * and re-showing its old drawable. When the drawing changes and the view wraps its content, the
 * plane asks the view to remeasure. It does this through ImageView's private resizeFromDrawable,
 * found by reflection, or by reapplying the last image level once reflection has failed.
 */
package corona.graffito.visual;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import corona.graffito.GLog;
import corona.graffito.util.Preconditions;

import java.lang.reflect.Method;

public class ImageViewPlane extends DrawablePlane {
    /**
     * Returns null when the view holds some other drawable or none; it never changes the view.
     */
    public static ImageViewPlane get(ImageView imageView) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(imageView, "view == null.");

        if (imageView instanceof ImageViewEx)
            return ((ImageViewEx) imageView).getPlane();

        Drawable origin = imageView.getDrawable();
        return origin == null || !(origin instanceof ImageViewPlane) ? null : (ImageViewPlane) origin;
    }

    public static ImageViewPlane of(ImageView imageView) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(imageView, "view == null.");

        // An ImageViewEx already owns a plane, so nothing is installed on it.
        if (imageView instanceof ImageViewEx)
            return ((ImageViewEx) imageView).getPlane();

        Drawable origin = imageView.getDrawable();
        if (origin != null && (origin instanceof ImageViewPlane))
            return (ImageViewPlane) origin;

        Scale mode = Scale.from(imageView.getScaleType());
        ImageViewPlane plane = new ImageViewPlane();
        if (mode == Scale.MATRIX) {
            plane.setStyle(ImageStyle.MATRIX, imageView.getImageMatrix());
            imageView.setImageMatrix(null);
        }

        plane.setStyle(ImageStyle.SCALE, mode);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(plane);
        // The drawable held before the switch, which may be null, becomes the plane's first
        // content.
        plane.show(origin);
        return plane;
    }

    @Override
    protected void onDrawingUpdated() {
        Drawable.Callback cb = Drawables.getCallback(this);
        if (cb != null && (cb instanceof ImageView)) {
            ImageView view = (ImageView) cb;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A resize is requested only when a dimension wraps content, since only then does the
            // view's size follow the drawable.
            if (lp != null && (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                requestResize(view);
            }
        }
    }

    void requestResize(ImageView view) {
        // The reflective method is looked up once and cached in a static. After the first failure,
        // the flag turns reflection off for every plane.
        if (gResizeMethodOK) {
            try {
                if (gResizeMethod == null) {
                    synchronized (ImageViewPlane.class) {
                        gResizeMethod = ImageView.class.getDeclaredMethod("resizeFromDrawable");
                        gResizeMethod.setAccessible(true);
                    }
                }

                gResizeMethod.invoke(view);
                return;
            } catch (Throwable e) {
                if (LOGGER.isLoggable(GLog.Level.WARN))
                    LOGGER.log(GLog.Level.WARN, "Unable to invoke ImageView::resizeFromDrawable().", e);
                gResizeMethodOK = false;
            }
        }

        // The fallback passes the already recorded level back to setImageLevel, so the visible
        // level does not change. The flag makes onLevelChange skip this call so the stored level
        // is not rewritten.
        ignoreImageLevel = true;
        view.setImageLevel(imageLevel);
        ignoreImageLevel = false;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Reporting true during the fallback call leaves imageLevel as it was.
        if (ignoreImageLevel)
            return true;

        // The last real level is stored so that requestResize can reapply it.
        imageLevel = level;
        return super.onLevelChange(level);
    }

    private volatile int imageLevel;
    private volatile boolean ignoreImageLevel = false;

    private static final GLog LOGGER = GLog.get("G.plane.image-view");
    private static boolean gResizeMethodOK = true;

    private static Method gResizeMethod = null;
}
