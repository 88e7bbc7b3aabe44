/*
 * Load target that only warms caches. When measured it reports a fixed size, and it discards any
 * loaded image. It notifies its Preloader whether the load succeeds or fails, so the Preloader can
 * free the slot and reuse the target.
 */
package corona.graffito.visual;

import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Objects;

public class PreloadTarget extends SingleTarget<Object> {
    private volatile int width;
    private volatile int height;

    private volatile Preloader preloader;

    public PreloadTarget() {
        init(null, -1, -1);
    }

    public PreloadTarget(int width, int height) {
        init(null, width, height);
    }

    /**
     * Lets a pooled instance be reused with a new owner and size; Preloader resets both before
     * each load.
     */
    public void init(Preloader preloader, int width, int height) {
        this.preloader = preloader;
        this.width = width;
        this.height = height;
    }

    @Override
    public void requestMeasure(Target.OnMeasuredListener listener) {
        // Answers at once with the stored size, which may be -1, -1.
        listener.onTargetMeasured(width, height);
    }

    @Override
    protected void onLoadCompleted(Load<?> load, Image<?> result, DataFrom dataFrom) {
        // The result is only warmed up, never kept.
        Objects.closeSilently(result);

        if (preloader != null) {
            preloader.onPreloaded(this);
        }
    }

    @Override
    protected void onLoadFailed(Load<?> load, Throwable error) {
        // Failures notify the Preloader too, otherwise the slot would stay occupied and no further
        // loads would start.
        if (preloader != null) {
            preloader.onPreloaded(this);
        }
    }
}
