/*
 * Maps an image's data type to a mode: any Drawable subtype gets HARD_BLOCK tiling, and every
 * other type gets HARD_SCALE.
 */
package corona.graffito.image;

import android.graphics.drawable.Drawable;

/**
 * Hardware accelerated canvas policy: picks the {@link HACMode} for an image type.
 */
public enum HACPolicy {
    /** Drawables are tiled, other images are scaled. */
    AUTO;

    public HACMode getHACMode(Class<?> type) {
        return Drawable.class.isAssignableFrom(type) ? HACMode.HARD_BLOCK : HACMode.HARD_SCALE;
    }
}
