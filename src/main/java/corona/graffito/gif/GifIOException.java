/*
 * An IOException carrying a GifError reason, with the reason's formatted description as its
 * message. fromCode returns null for the no-error code, so an exception exists only for failures.
 */
package corona.graffito.gif;

import java.io.IOException;

public class GifIOException extends IOException {
    private static final long serialVersionUID = 13038402904505L;
    public final GifError reason;

    private GifIOException(GifError reason) {
        super(reason.getFormattedDescription());
        this.reason = reason;
    }

    GifIOException(int errno) {
        this(GifError.fromCode(errno));
    }

    static GifIOException fromCode(int errorCode) {
        return errorCode == GifError.NO_ERROR.errorCode ? null : new GifIOException(errorCode);
    }
}
