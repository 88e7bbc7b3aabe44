/*
 * Image that only points at a file. It has no bitmap and no drawable, and reports size 0, scale 1
 * and alpha true. Encoding copies the file's bytes to the given stream, and thumbnailing always
 * throws.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file as an image; the file stays on disk when the image is closed.
 */
public class FileImage extends Image<File> {

    private final File file;
    private volatile boolean closed;

    public FileImage(File file) {
        this.file = Preconditions.checkNotNull(file);
    }

    @Override
    public File get() {
        return file;
    }

    @Override
    public Class<File> getType() {
        return File.class;
    }

    @Override
    public int getSize() {
        // The file's length on disk is not counted.
        return 0;
    }

    @Override
    public double getScale() {
        return 1.0;
    }

    @Override
    public boolean hasAlpha() {
        return true;
    }

    @Override
    public boolean isAnimatable() {
        return false;
    }

    @Override
    public boolean hasBitmap() {
        return false;
    }

    @Override
    public Bitmap asBitmap() {
        return null;
    }

    @Override
    public boolean isDrawable() {
        return false;
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return null;
    }

    @Override
    public boolean canEncode() {
        return true;
    }

    @Override
    public void encodeTo(OutputStream outputStream) throws IOException {
        InputStream in = StrictIO.openFileInput(file);
        try {
            // Copies in 8 KB chunks until read returns -1, and leaves the output stream open for
            // the caller.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, n);
            }
        } finally {
            // The input is closed even when a read or write throws, and the exception still
            // propagates.
            Objects.closeSilently(in);
        }
    }

    @Override
    public boolean canThumbnail() {
        return false;
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        throw new BitmapException("File image has no pixels: " + file);
    }

    @Override
    public FileImage clone() {
        // The clone shares the same File and starts open, whatever this image's state.
        return new FileImage(file);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only marks the image closed; the file is neither deleted nor changed.
        closed = true;
    }

    @Override
    public String toString() {
        return "FileImage{" + file + '}';
    }
}
