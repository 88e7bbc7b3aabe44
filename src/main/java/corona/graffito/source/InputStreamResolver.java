/*
 * Wraps any caller-supplied InputStream in an InputStreamSource, except RewindableStream
 * instances, which this resolver declines.
 */
package corona.graffito.source;

import corona.graffito.io.RewindableStream;
import corona.graffito.util.Options;

import java.io.InputStream;

/**
 * A {@link Resolver} for {@link InputStream} to get a {@link InputStreamSource}.
 *
 */
public class InputStreamResolver extends Resolver<InputStream> {

    @Override public boolean accept(InputStream data, Options options) {
        return data != null && !(data instanceof RewindableStream);
    }

    @Override public Source open(InputStream data, int targetWidth, int targetHeight, Options options) {
        return new InputStreamSource(data);
    }

    @Override public Key getKey(InputStream data, int targetWidth, int targetHeight, Options options) {
        // Key.NONE, so results loaded from a stream carry no key derived from it.
        return Key.NONE;
    }
}
