/*
 * Declares the per-type hook of the load pipeline. accept decides whether this resolver handles an
 * object, open builds the Source that reads it, and getKey names the result for caching.
 */
package corona.graffito.source;

import corona.graffito.Component;
import corona.graffito.util.Options;

/**
 * Turns a load's object into a {@link Source} and the {@link Key} that caches it.
 *
 * @param <O> the type of objects resolved.
 */
public abstract class Resolver<O> extends Component {

    public abstract boolean accept(O data, Options options);

    public abstract Source open(O data, int targetWidth, int targetHeight, Options options);

    public abstract Key getKey(O data, int targetWidth, int targetHeight, Options options);
}
