package corona.graffito.source;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import corona.graffito.Graffito;
import corona.graffito.util.Options;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * A {@link Source} backed by an app resource, given by id or by an
 * <tt>android.resource://package/id</tt> or <tt>android.resource://package/type/name</tt> URI.
 */
public class ResourceSource extends BaseStreamSource {

    /**
     * Prefix of every resource URI. StringResolver checks it before parsing, and IdResolver builds
     * keys with it.
     */
    private static final String START = ContentResolver.SCHEME_ANDROID_RESOURCE + "://";
    private final int id;

    public ResourceSource(int id) {
        this.id = id;
    }

    @Override protected InputStream stream() throws FileNotFoundException {
        try {
            return Graffito.get().getContext().getResources().openRawResource(id);
        } catch (RuntimeException e) {
            // Any runtime failure, such as an id that names no resource, becomes the checked
            // FileNotFoundException; for id 255 the message reads "No resource: 0xff".
            throw new FileNotFoundException("No resource: 0x" + Integer.toHexString(id));
        }
    }

    /**
     * @return the resource id the URI names, or 0.
     */
    static int idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        try {
            if (segments.size() == 1) {
                return Integer.parseInt(segments.get(0));
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        if (segments.size() == 2) {
            Context context = Graffito.get().getContext();
            return context.getResources().getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
        }
        // Any other segment count, including none, names no resource.
        return 0;
    }

    /**
     * A {@link Resolver} for resource ids.
     */
    public static class IdResolver extends Resolver<Integer> {

        @Override public boolean accept(Integer data, Options options) {
            // Zero is never a valid resource id, and it is also what idOf returns for "not found".
            return data != 0;
        }

        @Override public Source open(Integer data, int targetWidth, int targetHeight, Options options) {
            return new ResourceSource(data);
        }

        @Override public Key getKey(Integer data, int targetWidth, int targetHeight, Options options) {
            return new StringKey(START + Graffito.get().getContext().getPackageName() + "/" + data);
        }
    }

    /**
     * A {@link Resolver} for resource {@link Uri}s.
     */
    public static class UriResolver extends Resolver<Uri> {

        @Override public boolean accept(Uri data, Options options) {
            // Other schemes are refused, and so are resource URIs whose path resolves to no id.
            return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(data.getScheme()) && idOf(data) != 0;
        }

        @Override public Source open(Uri data, int targetWidth, int targetHeight, Options options) {
            return new ResourceSource(idOf(data));
        }

        @Override public Key getKey(Uri data, int targetWidth, int targetHeight, Options options) {
            return new StringKey(data.toString());
        }
    }

    /**
     * A {@link Resolver} for resource URI strings.
     */
    public static class StringResolver extends Resolver<String> {

        @Override public boolean accept(String data, Options options) {
            // The prefix test runs before parsing, so strings of other schemes are refused without
            // building a Uri.
            return data != null && data.startsWith(START) && idOf(Uri.parse(data)) != 0;
        }

        @Override public Source open(String data, int targetWidth, int targetHeight, Options options) {
            return new ResourceSource(idOf(Uri.parse(data)));
        }

        @Override public Key getKey(String data, int targetWidth, int targetHeight, Options options) {
            return new StringKey(data);
        }
    }
}
