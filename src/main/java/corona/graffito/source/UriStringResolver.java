/*
 * Accepts strings with any scheme and passes them on as Uri objects. Both the source and getKey
 * use a StringKey of the unchanged input string, so the cache key does not depend on how Uri
 * renders it.
 */
package corona.graffito.source;

import android.net.Uri;

import corona.graffito.util.Options;

/**
 * Turns a URI string that no other string resolver took (e.g. http://) into a {@link Uri}, which
 * the {@link Uri} resolvers then open.
 */
public class UriStringResolver extends Resolver<String> {

    @Override
    public boolean accept(String data, Options options) {
        return data != null && Uri.parse(data).getScheme() != null;
    }

    @Override
    public Source open(String data, int targetWidth, int targetHeight, Options options) {
        return new RawSource<Uri>(Uri.parse(data), null, null, new StringKey(data));
    }

    @Override
    public Key getKey(String data, int targetWidth, int targetHeight, Options options) {
        return new StringKey(data);
    }
}
