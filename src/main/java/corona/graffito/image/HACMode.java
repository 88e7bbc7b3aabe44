package corona.graffito.image;

/**
 * How an image is kept within the hardware texture size.
 */
public enum HACMode {
    /** Scale the image down to fit. */
    HARD_SCALE,
    /** Split a large image into tiles that fit. */
    HARD_BLOCK
}
