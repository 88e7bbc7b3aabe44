/*
 * Wraps the drawable that ContextCompat returns for a resource id in a DrawableImage.
 */
package corona.graffito.image;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * A drawable resource as an image.
 */
public class ResourceImage extends DrawableImage {

    public ResourceImage(Context context, int drawableRes) {
        super(ContextCompat.getDrawable(context, drawableRes));
    }
}
