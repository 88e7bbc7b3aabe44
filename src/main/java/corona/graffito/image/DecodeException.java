/*
 * Signals a failed decode; because it subclasses IOException, it is caught wherever I/O errors
 * are. Its constructors mirror the four forms IOException offers.
 */
package corona.graffito.image;

import java.io.IOException;

public class DecodeException extends IOException {

    public DecodeException() {
    }

    public DecodeException(String detailMessage) {
        super(detailMessage);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
