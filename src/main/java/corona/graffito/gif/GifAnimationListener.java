package corona.graffito.gif;

/**
 * Listener interface for Gif animation callback.
 */
public interface GifAnimationListener {

    /**
     * An event fired when a Gif animation has looped completely.
     *
     * @param loopNumber The number of completed loops.
     */
    void onAnimationCompleted(int loopNumber);
}
