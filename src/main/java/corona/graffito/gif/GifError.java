/*
 * Maps codes from the native library to constants that carry a text.
 */
package corona.graffito.gif;

/**
 * Error codes reported by the native GIF library.
 */
public enum GifError {
    NO_ERROR(0, "No error"),
    UNKNOWN(-1, "Unknown error");

    public final int errorCode;
    private final String description;

    GifError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Linear search over the constants. Any code not listed, for example 5, yields UNKNOWN, so
     * callers never get null.
     */
    static GifError fromCode(int errorCode) {
        for (GifError error : values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return UNKNOWN;
    }

    public String getFormattedDescription() {
        return "GifError " + errorCode + ": " + description;
    }
}
