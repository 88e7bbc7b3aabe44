/*
 * Copies GIF bytes from a stream or a byte chunk into a new temporary file, and open() hands the
 * file's absolute path to a GifInfoHandle. Each factory deletes the temp file unless it returns a
 * buffer. close() removes the file once, and file is null after that.
 */
package corona.graffito.gif;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File-based Gif buffer using temporary file.
 */
public class FileGifBuffer implements GifBuffer {

    private File file;

    public static FileGifBuffer create(InputStream is) throws IOException {
        File dest = Graffito.get().newTempFile();
        // 256 << 10 is 262144 bytes (256 KiB). This copy chunk is closed in the finally block.
        ByteChunk bc = ByteChunk.allocate(256 << 10);
        OutputStream fos = null;
        boolean committed = false;
        try {
            fos = StrictIO.openFileOutput(dest, false);
            int totalLen = 0;
            int len;
            // Copying stops when read returns 0 or -1.
            while ((len = is.read(bc.array(), bc.offset(), bc.allocSize())) > 0) {
                totalLen += len;
                fos.write(bc.array(), bc.offset(), len);
            }
            // An empty stream throws here, so committed stays false and the finally block deletes
            // the empty file.
            if (totalLen > 0) {
                committed = true;
                return new FileGifBuffer(dest);
            } else {
                throw new IOException("Unable to read a stream (length=" + totalLen + ").");
            }
        } finally {
            // committed is set only just before a buffer is returned, so any exception removes the
            // partly written file.
            if (!committed) dest.delete();
            Objects.closeSilently(fos);
            Objects.closeSilently(bc);
        }
    }

    public static FileGifBuffer create(ByteChunk bc) throws IOException {
        File dest = Graffito.get().newTempFile();
        OutputStream fos = null;
        boolean committed = false;
        try {
            fos = StrictIO.openFileOutput(dest, false);
            // Writes only bc.size() bytes, the filled part of the chunk, not its whole allocation.
            fos.write(bc.array(), bc.offset(), bc.size());
            committed = true;
            return new FileGifBuffer(dest);
        } finally {
            if (!committed) dest.delete();
            Objects.closeSilently(fos);
        }
    }

    public FileGifBuffer(File file) {
        this.file = file;
    }

    @Override
    public GifInfoHandle open() {
        return new GifInfoHandle(file.getAbsolutePath(), false);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public void close() {
        File f;
        // The null check and the swap happen under the lock, so concurrent close calls delete the
        // file at most once. The delete itself runs outside the lock.
        synchronized (this) {
            if (file == null) return;
            f = file;
            file = null;
        }
        f.delete();
    }
}
