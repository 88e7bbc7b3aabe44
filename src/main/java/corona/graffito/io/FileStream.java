/*
 * RewindableStream over a FileInputStream that seeks through the stream's FileChannel, which
 * shares its file position, so rewind, mark and reset just read or set the channel position. Any
 * IOException is kept in lastError and rethrown by every later checked call, and a closed stream
 * is treated the same way. writeTo on a FileOutputStream copies from channel to channel, and other
 * outputs use the generic read loop.
 */
package corona.graffito.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * RewindableStream of File
 *
 */

public class FileStream extends RewindableStream {
    /**
     * @param file
     * @throws FileNotFoundException
     */
    public FileStream(File file) throws FileNotFoundException {
        // Opening through StrictIO counts the file against its open-file limit until the stream is
        // closed.
        this(StrictIO.openFileInput(file));
    }

    public FileStream(FileDescriptor fileDescriptor) {
        // The FileDescriptor path opens a plain FileInputStream, which StrictIO does not count.
        this(new FileInputStream(fileDescriptor));
    }

    /**
     * FileInputStream to be inner stream
     *
     * @param in
     */
    public FileStream(FileInputStream in) {
        stream = in;
        channel = stream.getChannel();
        markPos = -1;
        lastError = null;
    }

    @Override
    public void rewind() throws IOException {
        throwIfError();
        try {
            channel.position(0);
        } catch (IOException e) {
            lastError = e;
            throw e;
        }
    }

    @Override
    public void mark(int readLimit) {
        try {
            // readLimit is not consulted, and the mark is an absolute file offset. If the position
            // can't be read, the mark is cleared and the error is recorded, so later calls throw
            // it.
            markPos = channel.position();
        } catch (IOException e) {
            lastError = e;
            markPos = -1;
        }
    }

    @Override
    public void reset() {
        throwIfError();
        // A missing mark is reported as an IOException thrown unchecked, since reset declares no
        // exception here.
        if (markPos < 0) throw sneakyThrow(lastError = new IOException("Invalid mark position."));
        try {
            channel.position(markPos);
        } catch (IOException e) {
            lastError = e;
            throw sneakyThrow(e);
        }
    }

    @Override
    public IOException lastError() {
        return lastError;
    }

    @Override
    public int available() throws IOException {
        throwIfError();
        return stream.available();
    }

    @Override
    public int read() throws IOException {
        throwIfError();
        try {
            return stream.read();
        } catch (IOException e) {
            lastError = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        throwIfError();
        try {
            return stream.read(buffer, offset, byteCount);
        } catch (IOException e) {
            lastError = e;
            throw e;
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        throwIfError();
        try {
            return stream.skip(byteCount);
        } catch (IOException e) {
            lastError = e;
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        FileInputStream file;
        synchronized (this) {
            // Swapping the field to null under the lock means only the first caller closes the
            // file, and later closes return at once.
            if (stream == null) return;
            file = stream;
            stream = null;
        }
        try {
            file.close();
        } catch (IOException e) {
            lastError = e;
            throw e;
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        throwIfError();
        if (out instanceof FileOutputStream) {
            long pos = channel.position();
            // transferTo copies from the current position to the end and does not move the channel
            // position, so the same bytes remain unread afterwards.
            channel.transferTo(pos, channel.size() - pos, ((FileOutputStream) out).getChannel());
        } else {
            super.writeTo(out);
        }
    }

    private void throwIfError() {
        // Errors stick: once one is recorded, every checked call rethrows it.
        if (lastError != null) {
            throw sneakyThrow(lastError);
        }
        if (stream == null) {
            throw sneakyThrow(lastError = new IOException("Stream is closed."));
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private FileChannel channel;

    private volatile FileInputStream stream;

    private long markPos;

    private IOException lastError;

}
