package corona.graffito.source;

import corona.graffito.Config;
import corona.graffito.GLang;
import corona.graffito.Graffito;
import corona.graffito.io.RewindableStream;
import corona.graffito.load.Priority;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * A base implementation of {@link Source} for input streams.
 * <p>
 *
 * <p>
 * The {@code BaseStreamSource} does not (and cannot) maintain external references
 * to the input streams, so the implementations must make sure the returned stream is
 * not consumed yet, that is, the streams are able to be assigned to decoders.
 * The {@code BaseStreamSource} can ensure the wrapped streams will be closed finally.
 * </p>
 *
 */
public abstract class BaseStreamSource implements Source {

    private ByteChunk chunk = null;
    private RewindableStream stream = null;

    protected BaseStreamSource() {
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    /**
     * Returns a RewindableStream for large inputs and a ByteChunk for small ones; each is kept so
     * close() can release it.
     */
    @Override public Object load() throws IOException {
        InputStream IS = null;
        try {
            IS = stream();
            if (IS == null) {
                throw new IOException("Null stream.");
            }

            long length = streamLength();
            // A declared length below 1 means unknown, so the stream's available() estimate is
            // tried instead.
            if (length < 1) {
                length = IS.available();
            }
            // An empty or unsized stream is rejected instead of buffering zero bytes.
            if (length < 1) {
                throw new IOException("Invalid stream length: " + length);
            }

            final long maxBuffered = Graffito.get()
                    .getIdealConfig(Config.STREAM_MAX_BUFFERED);
            // Streams longer than the configured limit are not copied into memory; the length
            // check keeps the int cast below from being relied on for huge inputs.
            if (length > maxBuffered) {
                this.stream = RewindableStream.of(IS);
                // the rewindable stream owns the input stream from now on
                IS = null;
                return this.stream;
            } else {
                return (this.chunk = ByteChunk.read(IS, (int) length));
            }
        } finally {
            // Closes the raw stream after it was buffered or on failure; it is null when the
            // rewindable stream took it over.
            Objects.closeSilently(IS);
        }
    }

    /**
     * @return return the stream, call freshly from subclass.
     * @throws FileNotFoundException if an error occurred
     */
    @GLang.Consumable
    protected abstract InputStream stream() throws FileNotFoundException;

    /**
     * Subclasses return a positive length when known; -1 falls back to available().
     */
    protected long streamLength() {
        return -1;
    }

    @Override public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

    @Override public void cancel() {
    }

    @Override public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    /**
     * Either field may be null when load was never called or failed.
     */
    @Override public void close() {
        // close the stream if needed
        Objects.closeSilently(stream);

        // clear the chunk
        Objects.closeSilently(chunk);
    }
}
