package corona.graffito.gif;

import java.io.Closeable;

/**
 * A closeable buffer for {@link GifImage}, that holds Gif data.
 */
public interface GifBuffer extends Closeable {

    /**
     * Returns a new handle for each call; the caller owns it.
     */
    GifInfoHandle open();

    /**
     * A size figure added into GifImage.getSize.
     */
    int size();

    @Override
    void close();
}
