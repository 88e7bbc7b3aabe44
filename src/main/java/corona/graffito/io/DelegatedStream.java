/*
 * Makes any InputStream rewindable. The first maxBufferSize bytes read or skipped are copied into
 * an in-memory ByteChunk. The first time reading goes past that, the rest of the source is drained
 * into a temp file, the source is closed and later reads come from the file. pos is the logical
 * offset from the start: offsets below bufferSize come from the chunk, and reset and rewind treat
 * file offset 0 as logical offset maxBufferSize. After hintNoRewind, reads past the chunk stay on
 * the source with no file, and rewind throws. close deletes the temp file and closes the chunk.
 */
package corona.graffito.io;

import android.os.SystemClock;

import corona.graffito.Graffito;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/************show a inputStream as a RewindableStream
 *
 */
public class DelegatedStream extends RewindableStream {
    /**
     * delegate to a InputStream
     */
    public DelegatedStream(InputStream delegate) {
        // By default 32768 bytes stay in memory.
        this(delegate, HEADER_SIZE);
    }


    /**
     * keep up to N bytes in memory before spilling the rest into a temp file
     * @param delegate
     * @param bufferSize
     */
    public DelegatedStream(InputStream delegate, int bufferSize) {
        stream = delegate;
        buffer = null;
        this.bufferSize = 0;
        // The argument sets the capacity, while bufferSize counts the bytes held so far and starts
        // at 0.
        maxBufferSize = bufferSize;
        bufferedFile = null;
        bufferedStream = null;
        noBufferFile = false;
        lastError = null;
        pos = 0;
        markPos = -1;
        singleByte = null;
        closed = false;
    }

    @Override
    public void hintNoRewind() {
        // This stops a temp file from being made only if none exists yet, but rewind throws from
        // then on either way.
        noBufferFile = true;
    }

    @Override
    public int available() throws IOException {
        try {
            return bufferSize + stream.available();
        } catch (IOException e) {
            lastError = e;
            throw e;
        }
    }

    @Override
    public void mark(int readLimit) {
        // readLimit is not consulted, and the mark is just the logical position.
        markPos = pos;
    }

    @Override
    public void reset() throws IOException {
        pos = markPos;
        // Example with capacity 32768: a mark at 40000 puts the file at 7232, and a mark inside
        // the chunk puts an existing file back to 0, where the chunk's bytes end.
        int filePos = pos - maxBufferSize;
        if (filePos >= 0 || bufferedStream != null) {
            try {
                bufferedStream.getChannel().position(Math.max(0, filePos));
            } catch (IOException e) {
                lastError = e;
                throw e;
            }
        }
    }

    @Override
    public void rewind() throws IOException {
        pos = 0;
        try {
            if (noBufferFile) throw new IOException("Unable to rewind.");
            // Only the file needs moving, because pos 0 makes the next reads come from the chunk.
            if (bufferedStream != null) bufferedStream.getChannel().position(0);
        } catch (IOException e) {
            lastError = e;
            throw e;
        }
    }

    @Override
    public IOException lastError() {
        return lastError;
    }

    @Override
    public int read() throws IOException {
        // A one-byte array is made once and reused for single-byte reads.
        if (singleByte == null) singleByte = new byte[1];
        return read(singleByte, 0, 1) != 1 ? -1 : singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {

        Preconditions.checkArray(buffer.length, offset, byteCount);
        throwIfClosed();
        if (byteCount == 0) return 0;
        int oldPos = pos;
        int count;
        // Step one: serve what the chunk already holds from pos on.
        count = (int) Math.max(0, Math.min(bufferSize - pos, byteCount));
        if (count > 0) {
            this.buffer.copyTo(pos, buffer, offset, count);
            offset += count;
            byteCount -= count;
            pos += count;
            if (byteCount == 0) {
                // Each return gives the number of bytes moved in this call, or -1 if none were
                // moved.
                count = pos != oldPos ? pos - oldPos : -1;
                return count;
            }
        }
        try {
            // Step two: while below capacity, read from the source and also copy those bytes into
            // the chunk at pos, so a rewind can replay them. The chunk is allocated the first time
            // it is needed.
            count = (int) Math.max(0, Math.min(maxBufferSize - pos, byteCount));
            if (count > 0) {
                int n1 = stream.read(buffer, offset, count);
                if (n1 <= 0) {
                    count = pos != oldPos ? pos - oldPos : -1;
                    return count;
                }
                if (this.buffer == null) {
                    this.buffer = ByteChunk.allocate(maxBufferSize);
                }
                this.buffer.copyFrom(pos, buffer, offset, n1);
                offset += n1;
                byteCount -= n1;
                pos += n1;
                bufferSize += n1;
                if (byteCount == 0) {
                    count = pos != oldPos ? pos - oldPos : -1;
                    return count;
                }
            }
            // Step three: past capacity, switch to the temp file unless hinted not to, then read
            // the rest from whichever stream is current. Example with capacity 32768 on a fresh
            // stream, if the source fills each read: reading 40000 takes 32768 from the source
            // into the chunk, then 7232 from the file.
            ensureBufferedFile();
            count = stream.read(buffer, offset, byteCount);
            if (count > 0) {
                pos += count;
            }
            count = pos != oldPos ? pos - oldPos : -1;
            return count;
        } catch (IOException e) {
            // The failure is recorded in lastError before it is rethrown.
            lastError = e;
            throw e;
        }
    }

    private void ensureBufferedFile() throws IOException {
        // Runs only once, and never after hintNoRewind.
        if (bufferedStream == null && !noBufferFile) {
            long time = SystemClock.uptimeMillis();
            File buffered = Graffito.get().newTempFile();
            FileOutputStream os = null;
            ByteChunk chunk = ByteChunk.bufferIO();
            try {
                os = StrictIO.openFileOutput(buffered, false);
                int n;
                // Drains everything left in the source, so the file's offset 0 is the source
                // position where this drain starts.
                while ((n = stream.read(chunk.array(), chunk.offset(), chunk.allocSize())) > 0) {
                    os.write(chunk.array(), chunk.offset(), n);
                }
            } finally {
                Objects.closeSilently(os);
                Objects.closeSilently(chunk);
            }
            // The source is no longer needed, and stream and bufferedStream now both point at the
            // file, which counts against StrictIO's open-file limit until it is closed.
            Objects.closeSilently(stream);
            bufferedFile = buffered;
            stream = bufferedStream = StrictIO.openFileInput(buffered);
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        throwIfClosed();
        long count = 0;
        if (byteCount > 0) {
            int oldPos = pos;
            // Skipping mirrors read: first within the chunk, then pulling source bytes into the
            // chunk through buffer.read so they count in bufferSize, then skipping within the
            // file.
            count = (int) Math.max(0, Math.min(bufferSize - pos, byteCount));
            if (count > 0) {
                byteCount -= count;
                pos += count;
                if (byteCount == 0) {
                    return pos - oldPos;
                }
            }
            try {
                count = (int) Math.max(0, Math.min(maxBufferSize - pos, byteCount));
                if (count > 0) {
                    if (buffer == null) {
                        buffer = ByteChunk.allocate(maxBufferSize);
                    }
                    int n = buffer.read(stream, pos, (int) count);
                    if (n <= 0) {
                        return pos - oldPos;
                    }
                    byteCount -= n;
                    pos += n;
                    bufferSize += n;
                    if (byteCount == 0) {
                        return pos - oldPos;
                    }
                }

                ensureBufferedFile();
                count = stream.skip(byteCount);
                if (count > 0) {
                    pos += count;
                }
                count = pos - oldPos;
            } catch (IOException e) {
                lastError = e;
                throw e;
            }

        }
        return count;
    }

    @Override
    public void close() {
        synchronized (this) {
            // The flag is set under the lock so that only the first close releases anything.
            if (closed) return;
            closed = true;
        }
        // When the file stream has replaced the source, it is closed through bufferedStream below
        // rather than twice.
        if (stream != bufferedStream) {
            Objects.closeSilently(stream);
            stream = null;
        }
        if (bufferedStream != null) {
            Objects.closeSilently(bufferedStream);
            bufferedStream = null;
        }
        if (bufferedFile != null) {
            bufferedFile.delete();
            bufferedFile = null;
        }
        if (buffer != null) {
            buffer.close();
            buffer = null;
        }
    }

    private void throwIfClosed() {
        if (closed) throw sneakyThrow(lastError = new IOException("Stream is closed."));
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private volatile InputStream stream;

    private volatile ByteChunk buffer;
    private int bufferSize;
    private volatile File bufferedFile;
    private volatile FileInputStream bufferedStream;
    private volatile boolean noBufferFile;

    private IOException lastError;

    private int pos;
    private int markPos;
    private int maxBufferSize;
    private byte[] singleByte;
    private volatile boolean closed;


    private static final int HEADER_SIZE = 1 << 15;
}
