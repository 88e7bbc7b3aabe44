/*
 * Reads image bytes from an AssetFileDescriptor, honouring its start offset and declared length.
 * load() works out how many bytes belong to the image, opens a FileStream on the descriptor, moves
 * to the offset, then either copies the bytes into a ByteChunk when they fit under the configured
 * STREAM_MAX_BUFFERED limit or returns the stream itself. close() releases whichever of the two
 * was kept. The nested FdResolver sniffs the image format at the descriptor's offset, accepts only
 * descriptors whose format is recognised, and puts the file position back afterwards.
 */
package corona.graffito.source;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import corona.graffito.Config;
import corona.graffito.GLang;
import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.image.ImageDetective;
import corona.graffito.image.ImageFormat;
import corona.graffito.io.FileStream;
import corona.graffito.io.RewindableStream;
import corona.graffito.load.Priority;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * A {@link Source} backed by an image file.
 *
 */
public class ImageFileSource implements Source {

    static final GLog LOGGER = GLog.get("G.source.image-file");

    private volatile boolean closed;
    private volatile AssetFileDescriptor afd;
    private volatile RewindableStream stream;
    private volatile ByteChunk chunk;

    public ImageFileSource(@GLang.Consumable @GLang.NonNull AssetFileDescriptor afd) {
        this.afd = Preconditions.checkNotNull(afd);

        this.chunk = null;
        this.stream = null;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @SuppressWarnings({"resource"})
    @Override public Object load() throws IOException {
        // stream handling
        Object result = null;
        final ParcelFileDescriptor pfd = afd.getParcelFileDescriptor();
        long offset = afd.getStartOffset();
        long length = afd.getDeclaredLength();
        try {
            // A negative start offset is treated as the start of the file.
            offset = offset < 0 ? 0 : offset;
            // A negative declared length means the length is unknown, so the stat size minus the
            // offset is used: a 5000-byte file with offset 1000 gives 4000 bytes.
            if (length < 0) {
                length = pfd.getStatSize();
                if (length < offset) {
                    throw new IOException("Bad length and offset: " + length + ", " + offset);
                }
                length = length - offset;

                // Only the computed length is checked here; a declared length at or over
                // Integer.MAX_VALUE is clamped to it by the min below.
                if (length >= Integer.MAX_VALUE) {
                    throw new IOException("Fd is too large: " + (length / 1024f / 1024f) + "MB.");
                }
            }

            final int lengthI = (int) Math.min(length, Integer.MAX_VALUE);
            // Zero-length content, such as an empty file or an offset at its end, is rejected.
            if (lengthI < 1) {
                throw new IOException("Invalid Fd size: " + lengthI);
            }

            stream = new FileStream(pfd.getFileDescriptor());
            if (offset > 0) {
                long skipped = stream.skip(offset);
                // A short skip means the offset could not be reached, and load fails rather than
                // reading the wrong bytes.
                if (skipped != offset) {
                    throw new IOException("Unable to seek FD to offset: " + offset);
                }
            }

            // copy the content to exchange the meaning of FD
            final long maxBuffered = Graffito.get()
                    .getIdealConfig(Config.STREAM_MAX_BUFFERED);
            // At or under the limit the bytes are copied out of the descriptor; above it the open
            // stream becomes the result and stays with this source until close().
            if (lengthI <= maxBuffered) {
                result = chunk = ByteChunk.read(stream, lengthI);
            } else {
                result = stream;
            }

        } catch (BitmapException e) {
            // the bitmap error is handed over as the load result
            result = e;
        } catch (Throwable cause) {
            throw cause;
        } finally {
            // The stream is closed on every path where it is not the returned result, including
            // after copying into the chunk and after any exception.
            if (result != stream) {
                Objects.closeSilently(stream);
                stream = null;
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
        return DataFrom.LOCAL;
    }

    @Override public synchronized void close() {
        Objects.closeSilently(stream);
        Objects.closeSilently(chunk);
        afd = null;
    }

    /**
     * The {@link Resolver} supports image {@link FileDescriptor}, gets a
     * {@link ImageFileSource} to load the image file.
     *
     */
    public static class FdResolver extends Resolver<AssetFileDescriptor> {

        @Override public boolean accept(AssetFileDescriptor data, Options options) {
            final FileDescriptor fd = data.getFileDescriptor();
            long offset = data.getStartOffset();
            ImageFormat format = ImageFormat.UNKNOWN;
            boolean result = false;

            long oldFdOffset = -1;
            InputStream is = null;
            try {
                is = new FileInputStream(fd);
                final FileChannel channel = ((FileInputStream) is).getChannel();
                // The channel position is saved so the finally block can put the descriptor back
                // where it was; -1 marks that nothing was saved.
                oldFdOffset = channel.position();
                if (offset > 0) {
                    long skipped = is.skip(offset);
                    if (skipped != offset) {
                        if (ImageFileSource.LOGGER.isLoggable(GLog.Level.DEBUG)) {
                            ImageFileSource.LOGGER.log(GLog.Level.DEBUG, "Unable to seek to offset (" +
                                    offset + ")");
                        }
                        // This early return still runs the finally block, which restores the
                        // position; setting result there does not change the false already being
                        // returned.
                        return false;
                    }
                }
                format = new ImageDetective(is).getFormat();
                if (format == ImageFormat.UNKNOWN) {
                    if (ImageFileSource.LOGGER.isLoggable(GLog.Level.DEBUG)) {
                        ImageFileSource.LOGGER.log(GLog.Level.DEBUG, "Unknown image format: " +
                                format);
                    }
                }
            } catch (IOException foe) {
                if (ImageFileSource.LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    ImageFileSource.LOGGER.log(GLog.Level.DEBUG,
                            "I/O errors during checking FD.",
                            foe);
                }
            } finally {
                // Acceptance depends only on the detected format, so an I/O error during detection
                // leaves it UNKNOWN and rejects the descriptor.
                result = ImageFormat.UNKNOWN != format;
                if (oldFdOffset != -1) {
                    try {
                        final FileChannel channel = ((FileInputStream) is).getChannel();
                        channel.position(oldFdOffset);
                    } catch (IOException ignored) {
                    }
                }
                // The stream is left open: closing a stream made from a descriptor closes the
                // shared descriptor on the JVM, and the source still reads it.
            }
            return result;
        }

        @Override public Source open(AssetFileDescriptor data, int targetWidth, int targetHeight, Options options) {
            return new ImageFileSource(data);
        }

        @Override public Key getKey(AssetFileDescriptor data, int targetWidth, int targetHeight, Options options) {
            return Key.NONE;
        }
    }
}
