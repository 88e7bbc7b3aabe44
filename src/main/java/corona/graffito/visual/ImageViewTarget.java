/*
 * Binds loads to ImageViews through a shared binder. Attaching a view means making sure it holds
 * an ImageViewPlane, and a loaded image is applied by showing it on that plane with its options.
 */
package corona.graffito.visual;

import android.widget.ImageView;

import corona.graffito.image.Image;
import corona.graffito.util.Options;

public class ImageViewTarget extends ViewTarget<Object, ImageView> {
    public static ViewTarget<Object, ImageView> of(ImageView view) {
        return BINDER.bind(view);
    }

    public static ViewTarget<Object, ImageView> get(ImageView view) {
        return BINDER.getMapped(view);
    }

    protected ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected boolean isViewAttached(ImageView view) {
        // A view counts as attached once a plane is its drawable or it is an ImageViewEx.
        return ImageViewPlane.get(view) != null;
    }

    @Override
    protected boolean onViewAttached(ImageView view) {
        ImageViewPlane.of(view);
        return true;
    }

    @Override
    protected boolean onImageApplied(ImageView view, Image<?> image, Options options) {
        ImagePlane plane = ImageViewPlane.get(view);
        if (plane != null) {
            plane.show(image, options);
            return true;
        }

        // False tells the caller the image was not shown because the view has no plane.
        return false;
    }

    public static final ViewTargetBinder<ImageView, Object> BINDER = new ImageViewTargetBinder();
}
