package corona.graffito.source;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import corona.graffito.io.StrictIO;
import corona.graffito.load.Priority;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A {@link Source} backed by a file.
 *
 */
public class FileSource implements Source {

    final File file;
    /**
     * Volatile so that close() on another thread sees the descriptor opened by load().
     */
    volatile AssetFileDescriptor afd;

    public FileSource(File file) {
        this.file = file;
        this.afd = null;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @Override public Object load() throws FileNotFoundException {
        // Balanced by the finally block on failure, or by close() on success.
        StrictIO.openFd(0);
        try {
            // note that the parcel file descriptor will be closed when this
            // asset file descriptor is closed, so just close the AFD.
            afd = new AssetFileDescriptor(ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_ONLY), 0, -1);
            return afd;
        } finally {
            // afd stays null only when opening the file threw.
            if (afd == null) {
                StrictIO.closeFd();
            }
        }
    }

    @Override public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

    @Override public void cancel() {
    }

    @Override public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    @Override public void close() {
        // The check and the reset are not atomic, unlike the synchronized close in AssetSource.
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException ignored) {
            } finally {
                StrictIO.closeFd();
                afd = null;
            }
        }
    }

    /**
     * A {@link Resolver} for {@link File} to get a {@link FileSource}.
     *
     */
    public static class FileResolver extends Resolver<File> {

        @Override public boolean accept(File data, Options options) {
            // Accepts any File, including a missing one; the failure surfaces in load() as
            // FileNotFoundException.
            return true;
        }

        @Override public Source open(File data, int targetWidth, int targetHeight, Options options) {
            return new FileSource(data);
        }

        @Override public Key getKey(File data, int targetWidth, int targetHeight, Options options) {
            // The key is built from Uri.fromFile here, but StringResolver uses FileKey, so the
            // same file can get different keys.
            return new StringKey(Uri.fromFile(data).toString());
        }
    }

    /**
     * A {@link Resolver} for {@link String} to get a {@link FileSource} whose file
     * path starts with <tt>file://</tt> or <tt>/</tt>.
     *
     */
    public static class StringResolver extends Resolver<String> {

        @Override public boolean accept(String data, Options options) {
            // Throws on null, because length() is called first.
            return data.length() > 0 && (data.charAt(0) == '/' || data.startsWith("file://"));
        }

        @Override public Source open(String data, int targetWidth, int targetHeight, Options options) {
            if (data.startsWith("file://")) {
                // strip the scheme to get the plain file path
                return new FileSource(new File(data.substring("file://".length())));
            }
            return new FileSource(new File(data));
        }

        @Override public Key getKey(String data, int targetWidth, int targetHeight, Options options) {
            return new FileKey(data);
        }
    }

    /**
     * A {@link Resolver} for {@link Uri} to get a {@link FileSource}.
     */
    public static class UriResolver extends Resolver<Uri> {

        @Override public boolean accept(Uri data, Options options) {
            final String scheme = data.getScheme();
            return ContentResolver.SCHEME_FILE.equals(scheme);
        }

        @Override public Source open(Uri data, int targetWidth, int targetHeight, Options options) {
            // getPath() is already decoded, so escaped characters become the real file name.
            return new FileSource(new File(data.getPath()));
        }

        @Override public Key getKey(Uri data, int targetWidth, int targetHeight, Options options) {
            return new FileKey(data.toString());
        }
    }
}
