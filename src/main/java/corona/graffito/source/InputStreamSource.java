/*
 * Hands a caller-supplied stream, and optionally its known length, to BaseStreamSource, which
 * copies it into a chunk or wraps it.
 */
package corona.graffito.source;

import corona.graffito.GLang;

import java.io.InputStream;

/**
 * A {@link Source} backed by an {@link InputStream}.
 *
 */
public class InputStreamSource extends BaseStreamSource {

    private volatile InputStream stream;
    private volatile long length;

    public InputStreamSource(@GLang.Consumable
    InputStream stream) {
        this.stream = stream;
        // -1 marks the length as unknown, so BaseStreamSource.load falls back to the stream's
        // available() count.
        this.length = -1;
    }

    public InputStreamSource(@GLang.Consumable InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    @Override protected InputStream stream() {
        return stream;
    }

    @Override protected long streamLength() {
        return length;
    }
}
