package corona.graffito.io;

import corona.graffito.GLang;
import corona.graffito.memory.ByteChunk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Input stream that can be rewound to its beginning.
 */
public abstract class RewindableStream extends InputStream {
    /**
     * wrapper of input stream
     *
     * @param in
     * @return
     */
    public static RewindableStream of(@GLang.Consumable InputStream in) {
        // A FileInputStream can seek, so it is wrapped directly. Any other stream is buffered by
        // DelegatedStream. Ownership passes to the returned stream.
        return (in instanceof FileInputStream) ? new FileStream((FileInputStream) in) : new DelegatedStream(in);
    }

    /**
     * mark is always supported
     *
     * @return definitely be true
     */
    @Override
    public final boolean markSupported() {
        // Every subclass must implement mark() and reset().
        return true;
    }

    /**
     * rewind this stream
     *
     * @throws IOException if errors happens
     */
    public abstract void rewind() throws IOException;

    /**
     * it seems that no need to rewind, but there is no promises
     */
    public void hintNoRewind() {
    }

    /**
     * the last I/O-Exception raised by this stream
     *
     * @return
     */
    public abstract IOException lastError();

    @Override
    public abstract void mark(int readLimit);

    @Override
    public abstract void reset() throws IOException;

    /**
     * just write all remaining bytes to output stream with same internal buffer
     *
     * @param os
     * @throws IOException
     */
    public void writeTo(OutputStream os) throws IOException {
        // Copies from the current position to the end, and does not rewind. The chunk is always
        // given back.
        ByteChunk chunk = ByteChunk.bufferIO();
        int n;
        try {
            // Stops when read returns 0 or -1.
            while ((n = read(chunk.array(), chunk.offset(), chunk.allocSize())) > 0) {
                os.write(chunk.array(), chunk.offset(), n);
            }
        } finally {
            chunk.close();
        }
    }
}
