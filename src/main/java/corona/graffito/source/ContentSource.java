package corona.graffito.source;

import android.content.ContentResolver;
import android.net.Uri;

import corona.graffito.Graffito;
import corona.graffito.util.Options;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A {@link Source} backed by a content provider {@link Uri}.
 *
 */
public class ContentSource extends BaseStreamSource {

    private static final String START = ContentResolver.SCHEME_CONTENT + "://";
    private final Uri uri;

    public ContentSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * Each call opens a fresh stream, as BaseStreamSource expects.
     */
    @Override protected InputStream stream() throws FileNotFoundException {
        return Graffito.get().getContext().getContentResolver().openInputStream(uri);
    }

    /**
     * A {@link Resolver} for {@link String} to get a {@link ContentSource} whose
     * URI string starts with {@link ContentResolver#SCHEME_CONTENT}.
     *
     */
    public static class StringResolver extends Resolver<String> {

        @Override public boolean accept(String data, Options options) {
            // A null string is rejected here; any other content URI string is accepted without
            // parsing.
            return data != null && data.startsWith(ContentSource.START);
        }

        @Override public Source open(String data, int targetWidth, int targetHeight, Options options) {
            return new ContentSource(Uri.parse(data));
        }

        @Override public Key getKey(String data, int targetWidth, int targetHeight, Options options) {
            return new StringKey(data);
        }
    }

    /**
     * A {@link Resolver} for {@link Uri} to get a {@link ContentSource}.
     */
    public static class UriResolver extends Resolver<Uri> {

        @Override public boolean accept(Uri data, Options options) {
            // Throws on a null Uri.
            final String scheme = data.getScheme();
            return ContentResolver.SCHEME_CONTENT.equals(scheme);
        }

        @Override public Source open(Uri data, int targetWidth, int targetHeight, Options options) {
            return new ContentSource(data);
        }

        @Override public Key getKey(Uri data, int targetWidth, int targetHeight, Options options) {
            return new StringKey(data.toString());
        }

    }
}
