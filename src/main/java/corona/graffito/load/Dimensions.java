/*
 * Packs several meanings into one int: positive pixels, two negative codes, and target fractions
 * stored below TARGET in thousandths. computeSize resolves any of these once the target is
 * measured.
 */
package corona.graffito.load;

import corona.graffito.util.Preconditions;

/**
 * Load sizes: a positive size is in pixels, {@link #ORIGINAL} is the image's own size,
 * {@link #TARGET} follows the measured target, and lower values are a fraction of the target
 * (see {@link #scaleOfTarget(float)}).
 */
public final class Dimensions {

    public static final int ORIGINAL = -1;
    public static final int TARGET = -2;
    private static final float SCALE_UNITS = 1000f;

    public static boolean validForLoad(int width, int height) {
        // Zero is the only value rejected here, since negative codes are resolved later.
        return width != 0 && height != 0;
    }

    /**
     * @return whether an image can be loaded at this size without measuring the target.
     */
    public static boolean validForImage(int width, int height) {
        return (width > 0 || width == ORIGINAL) && (height > 0 || height == ORIGINAL);
    }

    /**
     * @return the size to load, given the requested one and the target's measured one.
     */
    public static int computeSize(int requested, int measured) {
        if (requested > 0 || requested == ORIGINAL) {
            return requested;
        } else if (requested == TARGET) {
            return measured;
        }
        // Reverses scaleOfTarget. Half the target is stored as -2 - 500 = -502, and with a
        // measured size of 300 this gives 300 * 500 / 1000 = 150.
        return Math.round(measured * (TARGET - requested) / SCALE_UNITS);
    }

    /**
     * @return a size meaning {@code scale} times the target's measured size.
     */
    public static int scaleOfTarget(float scale) {
        Preconditions.checkArguments(scale > 0, "Bad scale of target: " + scale);
        return TARGET - Math.round(scale * SCALE_UNITS);
    }

    private Dimensions() {
    }
}
