package corona.graffito.image;

/**
 * Decoding quality.
 */
public enum Quality {
    /** Full colour. */
    BEST,
    /** 16-bit colour (RGB_565) for images without alpha. */
    ECONOMY
}
