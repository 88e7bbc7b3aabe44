package corona.graffito.visual;

import android.graphics.drawable.Drawable;
import android.view.View;

import corona.graffito.util.Preconditions;

/**
 * Plane that shows images over a {@link View}'s background.
 */
public class ViewBgPlane extends DrawablePlane {

    /**
     * Gets {@link ViewBgPlane} of a {@link View}.
     *
     * @param view {@link View} exhibits the {@link ViewBgPlane}.
     * @return Null if the view is not bound to a {@link ViewBgPlane}.
     */
    public static ViewBgPlane get(View view) {
        // Background drawables must be touched on the main thread.
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view, "view == null.");

        Drawable bg = view.getBackground();
        return ((bg != null && bg instanceof ViewBgPlane) ? (ViewBgPlane)bg : null);
    }

    /**
     * Gets or binds a {@link ViewBgPlane} for a {@link View}.
     *
     * @param view {@link View} binds a {@link ViewBgPlane}.
     * @return {@link ViewBgPlane} bound to the view.
     */
    public static ViewBgPlane of(View view) {
        Preconditions.checkMainThread();
        Preconditions.checkNotNull(view, "view == null.");

        ViewBgPlane plane = null;
        Drawable bg = view.getBackground();
        if (bg != null && bg instanceof ViewBgPlane) {
            plane = (ViewBgPlane) bg;
        } else {
            plane = new ViewBgPlane();
            // The existing background is kept and shown by the new plane, stretched with FIT_XY
            // like a normal background.
            view.setBackgroundDrawable(plane.setStyle(ImageStyle.SCALE, Scale.FIT_XY).show(bg));
        }
        return plane;
    }

}
