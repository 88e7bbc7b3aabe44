/*
 * Checked IOException subtype for decode failures; the engines throw it with a message, a cause or
 * both, then rethrow it undeclared.
 */
package corona.graffito.bitmap;

import java.io.IOException;

/**
 * Any problems or exceptions occurred during decoding bitmap.
 */
public class BitmapException extends IOException {
    public BitmapException() {
        super();
    }
    public BitmapException(String message) {
        super(message);
    }
    /**
     * The cause may be null, as when a stream reports no last error.
     */
    public BitmapException(String message, Throwable cause) {
        super(message, cause);
    }
    public BitmapException(Throwable cause) {
        super(cause);
    }
}
