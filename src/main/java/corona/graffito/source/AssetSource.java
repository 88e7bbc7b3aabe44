package corona.graffito.source;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.load.Priority;
import corona.graffito.util.Options;

import java.io.IOException;

/**
 * A {@link Source} backed by an asset file.
 *
 */
public class AssetSource implements Source {

    private static final String SCHEME = "assets";
    private static final String START = SCHEME + "://";
    private final Uri uri;

    private AssetFileDescriptor afd;

    public AssetSource(Uri uri) {
        this.uri = uri;
        this.afd = null;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @Override public Object load() throws IOException {
        StrictIO.openFd(0);
        // The first character of the URI path is dropped because AssetManager takes a relative
        // asset name, so a path of /icons/a.png opens icons/a.png.
        afd = Graffito.get().getContext().getAssets().openFd(uri.getPath().substring(1));
        // Balances the openFd count right away when no descriptor came back, since close() only
        // calls closeFd when afd is set.
        if (afd == null) {
            StrictIO.closeFd();
        }
        return afd;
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
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException ignored) {
            } finally {
                StrictIO.closeFd();
                // Clearing afd means a repeated close() does not call closeFd again.
                afd = null;
            }
        }
    }

    /**
     * A {@link Resolver} for {@link String} to get a {@link AssetSource}
     * whose asset path starts with <tt>assets://</tt>.
     *
     */
    public static class StringResolver extends Resolver<String> {

        @Override public boolean accept(String data, Options options) {
            return data != null && data.startsWith(AssetSource.START);
        }

        @Override public Source open(String data, int targetWidth, int targetHeight, Options options) {
            return new AssetSource(Uri.parse(data));
        }

        @Override
        public Key getKey(String data, int targetWidth, int targetHeight, Options options) {
            return new StringKey(data);
        }
    }

    /**
     * A {@link Resolver} for {@link Uri} to get a {@link AssetSource}.
     */
    public static class UriResolver extends Resolver<Uri> {

        @Override public boolean accept(Uri data, Options options) {
            // A Uri without a scheme gives null here, which equals rejects.
            return AssetSource.SCHEME.equals(data.getScheme());
        }

        @Override public Source open(Uri data, int targetWidth, int targetHeight, Options options) {
            return new AssetSource(data);
        }

        @Override public Key getKey(Uri data, int targetWidth, int targetHeight, Options options) {
            return new StringKey(data.toString());
        }

    }
}
