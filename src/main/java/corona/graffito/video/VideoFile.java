/*
 * Wraps a video asset descriptor, renders one frame from it with the platform's metadata
 * retriever, and caches both the frame and any render error. getFrame returns the cached frame or
 * rethrows the cached error, so a failed video is not rendered again. clearFrame drops the frame
 * without recycling it for callers that take it over, while close recycles it. checkHeader
 * compares the first bytes at the descriptor's start offset with MPEG-4 or WebM signatures and
 * then restores the stream position.
 */
package corona.graffito.video;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.SystemClock;

import corona.graffito.GLang;
import corona.graffito.GLog;
import corona.graffito.image.DecodeException;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * This class represents a video data source. It is a wrapper class of
 * {@link android.content.res.AssetFileDescriptor} and caches the rendered
 * frame of the video.
 */
public class VideoFile implements Closeable {
    private static final GLog LOGGER = GLog.get("G.video");
    /**
     * Length of the longest signature; checkHeader reads exactly this many bytes.
     */
    private static final int MAX_HEADER_LENGTH = 8;
    /**
     * Integer.MAX_VALUE marks a wildcard position, since no byte value can equal it.
     */
    private static final int[] MPEG4_HEADER = new int[] {
            0, 0, 0, Integer.MAX_VALUE, 'f', 't', 'y', 'p'
    };
    /**
     * 0xDF and 0xA3 are cast to byte so they equal the negative values that buffer bytes have
     * after promotion to int in check.
     */
    private static final int[] WEBM_HEADER = new int[] {
            0x1A, 0x45, (byte) 0xDF, (byte) 0xA3
    };

    private AssetFileDescriptor afd;
    /**
     * Set by each failing render path; once set, every later getFrame throws it again.
     */
    private DecodeException lastError;
    private Bitmap frame;

    /**
     * Constructor
     *
     * @param afd given AssetFileDescriptor (to a video)
     */
    public VideoFile(@GLang.Final AssetFileDescriptor afd) {
        this.afd = afd;
        this.frame = null;
        this.lastError = null;
    }

    /**
     * Render the frame of video. The rendered frame is cached;
     * {@link #clearFrame()} drops the cache and {@link #close()} recycles it.
     *
     * @return frame's Bitmap
     * @throws DecodeException on some errors
     */
    public Bitmap getFrame() throws DecodeException {
        // Only the cache checks are locked; the render itself runs outside the lock.
        synchronized (this) {
            if (lastError != null) {
                throw lastError;
            }

            if (frame != null) {
                return frame;
            }
        }

        Bitmap b;
        // API level GINGERBREAD_MR1 and above use the public retriever; older platforms go through
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            b = getFrame_on_GINGERBREAD();
            frame = b;
        } else {
            b = getFrame_on_FROYO();
            frame = b;
        }

        return b;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (frame != null) {
                // The cached frame is recycled here, so a caller that keeps the frame must call
                // clearFrame first, as the decoder does.
                frame.recycle();
            }
            frame = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap getFrame_on_GINGERBREAD() throws DecodeException {
        Bitmap b = null;
        MediaMetadataRetriever mmr = null;
        try {
            long len = afd.getLength();
            // A non-positive length fails at once and is cached as the last error.
            if (len <= 0) {
                throw lastError =
                        new DecodeException("Invalid Fd length=" + len);
            }

            long btime = SystemClock.uptimeMillis();

            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), len);
            // With no time argument the retriever chooses a representative frame itself.
            b = mmr.getFrameAtTime();

            if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                LOGGER.log(GLog.Level.DEBUG, "MediaMetadataRetriever decode costs " +
                        (SystemClock.uptimeMillis() - btime) + "ms.");
            }

            if (b == null) {
                throw lastError =
                        new DecodeException("Unable to get video frame.");
            }
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is caught before the broader RuntimeException so bad data
            // sources get their own message; both are cached.
            throw lastError = new DecodeException("Invalid arguments on video frame.", e);
        } catch (RuntimeException e) {
            throw lastError = new DecodeException("Unable to render a video frame.", e);
        } finally {
            if (mmr != null) {
                try {
                    // Release failures are swallowed so they cannot replace the frame or the error
                    // already thrown.
                    mmr.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return b;
    }

    // Reflective access for platforms without the public retriever API
    private Bitmap getFrame_on_FROYO() throws DecodeException {
        Bitmap b = null;
        Object obj = null;
        Class<?> mmrClass = null;
        try {
            long len = afd.getLength();
            if (len <= 0) {
                throw lastError =
                        new DecodeException("Invalid Fd length=" + len);
            }

            long btime = SystemClock.uptimeMillis();

            // Looks the retriever up by name and calls setDataSource and captureFrame
            // reflectively.
            mmrClass = Class.forName("android.media.MediaMetadataRetriever");
            obj = mmrClass.newInstance();

            Method m = mmrClass.getMethod("setDataSource",
                    FileDescriptor.class, long.class, long.class);
            m.invoke(obj, new Object[] {
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    len
            });

            Method f = mmrClass.getMethod("captureFrame");
            b = (Bitmap) f.invoke(obj);

            if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                LOGGER.log(GLog.Level.DEBUG, "MediaMetadataRetriever decode costs " +
                        (SystemClock.uptimeMillis() - btime) + "ms.");
            }

            if (b == null) {
                throw lastError =
                        new DecodeException("Unable to get video frame.");
            }

        } catch (Throwable e) {
            // Catching Throwable also catches the DecodeExceptions thrown above, so every failure
            // here ends up wrapped as this one error and cached.
            throw lastError = new DecodeException("Unable to invoke MMDR.", e);
        } finally {
            if (obj != null) {
                try {
                    Method m = mmrClass.getMethod("release");
                    m.invoke(obj);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return b;
    }

    /**
     * Clear the frame cache.
     */
    public synchronized void clearFrame() {
        // Drops the reference without recycling, leaving the bitmap to whoever took it; the next
        // getFrame renders again.
        frame = null;
    }

    public static boolean checkHeader(AssetFileDescriptor afd) {
        FileDescriptor fd = afd.getFileDescriptor();
        long offset = afd.getStartOffset();
        FileInputStream fis = null;
        boolean ok = false;
        long initPos = -1;
        try {
            fis = new FileInputStream(fd);
            // The starting position is saved so the finally block can restore it, even after the
            // early returns.
            initPos = fis.getChannel().position();

            // move to offset
            if (offset > 0 && fis.skip(offset) != offset) {
                // A short skip means the file ends before the start offset.
                return false;
            }

            byte[] buffer = new byte[MAX_HEADER_LENGTH];
            int n = fis.read(buffer);
            // Data shorter than eight bytes past the offset is rejected.
            if (n != buffer.length) {
                return false;
            }

            // Only as many bytes as a signature has are compared, so the WebM check looks at four
            // of the eight.
            ok = check(MPEG4_HEADER, buffer) || check(WEBM_HEADER, buffer);
        } catch (IOException e) {
            return false;
        } finally {
            if (initPos != -1) {
                try {
                    fis.getChannel().position(initPos);
                } catch (IOException e) {
                    // ignore
                }
            }
            // The stream is left open: closing a stream made from a descriptor closes the shared
            // descriptor on the JVM, and the video is read from it next.
        }

        return ok;
    }

    private static boolean check(int[] header, byte[] buffer) {
        boolean ok = false;
        for (int i = 0; i < header.length; ++i) {
            if (header[i] == Integer.MAX_VALUE) {   // don't care
                continue;
            }

            if (header[i] != buffer[i]) {   // header fail
                return ok;
            }
        }
        ok = true;

        return ok;
    }
}
