package corona.graffito.visual;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;

/**
 * {@link Transition} policy strategy.
 */
public abstract class TransitionPolicy {

    /**
     * Would enable transition every time.
     */
    public static final TransitionPolicy ALWAYS = new TransitionPolicy() {
        @Override
        public boolean enableTransition(Image<?> image, DataFrom from) {
            return true;
        }
    };

    /**
     * Would enable transition when data is not from memory cache.
     */
    public static final TransitionPolicy AUTO = new TransitionPolicy() {
        @Override
        public boolean enableTransition(Image<?> image, DataFrom from) {
            // Images served from memory cache appear immediately, without a transition.
            return (from != DataFrom.MEMORY_CACHE);
        }
    };

    /**
     * Whether enable transition when applying data from source.
     *
     * @param image {@link Image} which image data belongs to.
     * @param from Source type {@link DataFrom}.
     */
    public abstract boolean enableTransition(Image<?> image, DataFrom from);

}
