/*
 * Serves as ImageViewTargetBinder's factory, making a new ImageViewTarget for each view it is
 * asked to bind.
 */
package corona.graffito.visual;

import android.widget.ImageView;

final class ImageViewTargetBinder extends ViewTargetBinder<ImageView, Object> {
    @Override
    protected ViewTarget<Object, ImageView> create(ImageView iv) {
        return new ImageViewTarget(iv);
    }
}
