/*
 * Shows loaded images on a view's background. BINDER creates one ViewBgTarget per view through
 * bind and getMapped, attaching installs a ViewBgPlane as the background, and each applied image
 * is shown on that plane.
 */
package corona.graffito.visual;

import android.view.View;

import corona.graffito.image.Image;
import corona.graffito.util.Options;

/**
 * Target that binds {@link ViewBgPlane} to {@link View}.
 */
public class ViewBgTarget extends ViewTarget<Object, View> {

    /**
     * {@link ViewTargetBinder} instance.
     */
    public static final ViewTargetBinder<View, Object> BINDER = new ViewTargetBinder<View, Object>() {
        @Override
        protected ViewTarget<Object, View> create(View view) {
            return new ViewBgTarget(view);
        }
    };

    /**
     * Binds a {@link ViewBgTarget} to a {@link View}.
     */
    public static ViewTarget<Object, View> of(View view) {
        return BINDER.bind(view);
    }

    /**
     * Gets {@link ViewBgTarget} bound to a {@link View}.
     */
    public static ViewTarget<Object, View> get(View view) {
        return BINDER.getMapped(view);
    }

    ViewBgTarget(View view) {
        super(view);
    }

    @Override
    protected boolean isViewAttached(View view) {
        // Attachment is judged only by whether the background currently is a ViewBgPlane, so
        // replacing the background elsewhere makes the view count as detached.
        return (ViewBgPlane.get(view) != null);
    }

    @Override
    protected boolean onViewAttached(View view) {
        // ViewBgPlane.of wraps any existing background in a new plane when none is installed; it
        // must run on the main thread.
        ViewBgPlane.of(view);
        return true;
    }

    @Override
    protected boolean onImageApplied(View view, Image<?> image, Options options) {
        boolean applied = false;
        // Returns false without showing anything when the background is no longer a ViewBgPlane.
        ImagePlane plane = ViewBgPlane.get(view);
        if (plane != null) {
            plane.show(image, options);
            applied = true;
        }
        return applied;
    }

}
