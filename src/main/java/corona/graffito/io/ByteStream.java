/*
 * RewindableStream over a ByteBuffer: reads, skips, mark and reset all move the buffer's position,
 * and rewind moves it back to 0. Closing drops the buffer. After that, available, rewind and skip
 * throw an IOException and record it as lastError.
 */
package corona.graffito.io;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * RewindableStream backed by byte array
 *
 */
public class ByteStream extends RewindableStream {
    /**
     * wraps buffer
     *
     * @param data
     */
    public ByteStream(byte[] data) {
        wrapper = ByteBuffer.wrap(data);
    }

    /**
     * constructor by bound of data
     *
     * @param data
     * @param offset
     * @param length
     */
    public ByteStream(byte[] data, int offset, int length) {
        // slice makes position 0 fall on the given offset, so rewind returns to offset rather than
        // to the start of the array.
        wrapper = ByteBuffer.wrap(data, offset, length).slice();
    }

    /**
     * wraps buffer with a ByteBuffer
     *
     * @param buffer
     */
    public ByteStream(ByteBuffer buffer) {
        // The buffer is used as given, so its current position and limit bound what can be read.
        wrapper = buffer;
    }

    @Override
    public int available() {
        throwIfClosed();
        return wrapper.remaining();
    }

    @Override
    public void close() {
        synchronized (this) {
            if (wrapper != null) {
                wrapper = null;
            }
        }
    }

    /**
     * Casting to Buffer calls the Buffer method rather than ByteBuffer's covariant override, which
     * older runtimes lack.
     */
    @Override
    public void rewind() {
        throwIfClosed();
        ((Buffer) wrapper).position(0);
    }

    @Override
    public void mark(int readLimit) {
        ((Buffer) wrapper).mark();
    }

    @Override
    public IOException lastError() {
        return lastError;
    }

    @Override
    public int read() {
        int value = -1;
        if (wrapper.hasRemaining()) {
            // Masking returns a value from 0 to 255, so a byte of 0xff is not confused with -1.
            value = wrapper.get() & 0xff;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) {
        byteCount = Math.min(byteCount, wrapper.remaining());
        // Nothing is left, so -1 marks the end of the stream.
        if (byteCount == 0) {
            byteCount = -1;
        } else {
            wrapper.get(buffer, offset, byteCount);
        }
        return byteCount;
    }

    @Override
    public synchronized void reset() {
        ((Buffer) wrapper).reset();
    }

    @Override
    public long skip(long byteCount) {
        throwIfClosed();
        long skipped = 0;
        if (byteCount > 0) {
            int oldPosition = wrapper.position();
            // Example: position 10, limit 16 and a skip of 100 move the position to 16 and return
            // 6.
            int newPosition = (int) Math.min(oldPosition + byteCount, wrapper.limit());
            ((Buffer) wrapper).position(newPosition);
            skipped = newPosition - oldPosition;
        }
        return skipped;
    }

    private void throwIfClosed() {
        if (wrapper == null) throw sneakyThrow(lastError = new IOException("Stream is closed."));
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private volatile ByteBuffer wrapper;
    private volatile IOException lastError;
}
