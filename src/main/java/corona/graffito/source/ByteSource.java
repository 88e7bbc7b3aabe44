/*
 * Supplies in-memory bytes, either a byte array range or a ByteBuffer, to the loading pipeline
 * without any I/O. load() turns them into a ByteChunk that views the same storage or, for a buffer
 * with no backing array, into a ByteStream that close() later closes. The nested resolvers accept
 * any non-null array or buffer and return Key.NONE, so these inputs carry no cache identity.
 */
package corona.graffito.source;

import corona.graffito.io.ByteStream;
import corona.graffito.load.Priority;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;

import java.nio.ByteBuffer;

/**
 * A source to provide many bytes for processing.
 *
 */
public class ByteSource implements Source {

    /**
     * Exactly one of buffer and array is set, depending on the constructor; load() checks buffer
     * to choose the path.
     */
    private ByteBuffer buffer;

    private byte[] array;
    private int offset;
    private int length;

    private ByteStream stream;

    public ByteSource(ByteBuffer bb) {
        this.buffer = Preconditions.checkNotNull(bb);

        this.stream = null;
        this.array = null;
        this.offset = 0;
        this.length = 0;
    }

    public ByteSource(byte[] array) {
        this(array, 0, array.length);
    }

    public ByteSource(byte[] array, int offset, int length) {
        this.buffer = null;
        this.stream = null;

        this.array = Preconditions.checkNotNull(array);
        this.offset = offset;
        this.length = length;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @Override public Object load() {
        Object result;
        if (buffer == null) {
            result = ByteChunk.wrap(array, offset, length);
        } else {
            // Heap buffers are wrapped without copying, starting at the current position;
            // direct buffers have no array and are read through a stream.
            if (buffer.hasArray()) {
                // The wrapped range starts at the buffer's position within its backing array and
                // spans what is left before the limit: arrayOffset 4, position 10 and limit 30
                // give a view from index 14 of length 20. The buffer's own position is not moved.
                result = ByteChunk.wrap(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
            } else {
                // slice() covers position to limit as a new buffer, so reading the stream leaves
                // the caller's buffer position where it was; the stream is kept so close() can
                // close it.
                result = this.stream = new ByteStream(buffer.slice());
            }
        }
        return result;
    }

    @Override public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

    @Override public void cancel() {
    }

    @Override public DataFrom getFrom() {
        return null;
    }

    @Override public void close() {
        // close the stream if needed
        Objects.closeSilently(stream);
    }

    /**
     * A {@link Resolver} for {@code byte[]} to get a {@link ByteSource}.
     *
     */
    public static class ArrayResolver extends Resolver<byte[]> {

        @Override public boolean accept(byte[] data, Options options) {
            return data != null;
        }

        @Override public Source open(byte[] data, int targetWidth, int targetHeight, Options options) {
            return new ByteSource(data);
        }

        @Override public Key getKey(byte[] data, int targetWidth, int targetHeight, Options options) {
            return Key.NONE;
        }
    }

    /**
     * A {@link Resolver} for {@link ByteBuffer} to get a {@link ByteSource}.
     *
     */
    public static class BufferResolver extends Resolver<ByteBuffer> {

        @Override public boolean accept(ByteBuffer data, Options options) {
            return data != null;
        }

        @Override public Source open(ByteBuffer data, int targetWidth, int targetHeight, Options options) {
            return new ByteSource(data);
        }

        @Override public Key getKey(ByteBuffer data, int targetWidth, int targetHeight, Options options) {
            return Key.NONE;
        }
    }
}
