/*
 * Lists the formats detection can name, each marked with whether it may carry alpha; UNKNOWN
 * assumes it may.
 */
package corona.graffito.image;

public enum ImageFormat {
    UNKNOWN(true),
    JPEG(false),
    PNG(true),
    GIF(true),
    WEBP(true),
    BMP(false);

    public final boolean hasAlpha;

    ImageFormat(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }
}
