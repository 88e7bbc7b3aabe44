/*
 * Wraps data already in memory as a synchronous Source: load returns it as is, loadAsync is
 * refused, and cancel has nothing to stop. close hands the data to the optional releaser once.
 * AdaptiveResolver lets such a source be passed directly as a load's object: it accepts any
 * instance and returns it as its own source and key, ignoring size and options.
 */
package corona.graffito.source;

import corona.graffito.load.Priority;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Options;

/**
 * A source that already holds its data; {@link #load()} returns it as it is, to be decoded or
 * resolved again.
 *
 * @param <T> the type of the data.
 */
public class RawSource<T> implements Source {

    private final T raw;
    private final DataFrom from;
    private final Releaser<? super T> releaser;
    private final Key key;
    private boolean closed;

    /**
     * @param releaser releases the data on {@link #close()}, may be null.
     */
    public RawSource(T raw, DataFrom from, Releaser<? super T> releaser, Key key) {
        this.raw = raw;
        this.from = from;
        this.releaser = releaser;
        this.key = key;
    }

    public Key getKey() {
        return key;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }

    @Override
    public Object load() {
        return raw;
    }

    @Override
    public void loadAsync(Priority priority, Handler handler) {
        // isAsynchronous reports false, so callers that check it never reach this.
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancel() {
    }

    @Override
    public DataFrom getFrom() {
        return from;
    }

    @Override
    public void close() {
        // Only the first close calls the releaser; the flag is set under the lock and the release
        // runs after it.
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        if (releaser != null) {
            releaser.release(raw);
        }
    }

    /**
     * Resolves a {@link RawSource} passed as a load's object to itself.
     */
    public static class AdaptiveResolver extends Resolver<RawSource> {

        @Override
        public boolean accept(RawSource data, Options options) {
            return true;
        }

        @Override
        public Source open(RawSource data, int targetWidth, int targetHeight, Options options) {
            return data;
        }

        @Override
        public Key getKey(RawSource data, int targetWidth, int targetHeight, Options options) {
            return data.getKey();
        }
    }
}
