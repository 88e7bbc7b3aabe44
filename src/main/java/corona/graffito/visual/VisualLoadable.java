package corona.graffito.visual;

import corona.graffito.load.Loader;

/**
 * If implementation implements this interface, then it's events of view attach on and detach from window will be
 * observed. Once a component has been inflated or recycled, always be cautious of {@link View#isAttachedToWindow()}
 * and measured size.
 */
public interface VisualLoadable {

    /**
     * Tag constant for this interface.
     */
    String TAG = "Graffito.Loadable.Visual";

    /**
     * Get associated loader reference.
     *
     * @return associated loader, may be null if released.
     */
    Loader getLoader();
}
