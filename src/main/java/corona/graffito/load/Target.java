/*
 * The callback side of a load, driven by Loader. Each public dispatch method first asks isLoading
 * and drops events for loads the target no longer tracks, closing any image it will not hand on.
 * Completion, failure and cancel all call onLoadStop before their own callback, so tracking state
 * is cleared before subclass code runs.
 */
package corona.graffito.load;

import android.graphics.Bitmap;

import corona.graffito.GLang;
import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Objects;

/**
 * A {@link Target} receives the events of its loads and the loaded images.
 *
 * @param <R> the loaded resource type.
 */
public abstract class Target<R> {

    /**
     * Returning false makes Loader cancel and recycle the load without running it.
     */
    public boolean startLoad(Load<? extends R> load) {
        return onLoadStarted(load);
    }

    protected abstract boolean onLoadStarted(Load<? extends R> load);

    public boolean dispatchResume(Load<? extends R> load) {
        if (!isLoading(load)) {
            return false;
        } else {
            onLoadResumed(load);
            return true;
        }
    }

    protected void onLoadResumed(Load<? extends R> load) {
    }

    public boolean dispatchPause(Load<? extends R> load) {
        if (!isLoading(load)) {
            return false;
        } else {
            onLoadPaused(load);
            return true;
        }
    }

    protected void onLoadPaused(Load<? extends R> load) {
    }

    /**
     * The image is closed if the load is stale or onLoadThumbnail returns false; a true result
     * means the subclass has taken ownership of it.
     */
    public boolean dispatchThumbnail(Load<? extends R> load, Image<Bitmap> image) {
        if (!isLoading(load) || !onLoadThumbnail(load, image)) {
            Objects.closeSilently(image);
            return false;
        } else {
            return true;
        }
    }

    /**
     * By default thumbnails are refused, so dispatchThumbnail closes them.
     */
    protected boolean onLoadThumbnail(Load<? extends R> load, @GLang.Consumable Image<Bitmap> image) {
        return false;
    }

    /**
     * A stale result is closed here; otherwise ownership of the image passes to onLoadCompleted.
     */
    public boolean dispatchComplete(Load<? extends R> load, Image<? extends R> image, DataFrom from) {
        if (!isLoading(load)) {
            Objects.closeSilently(image);
            return false;
        } else {
            onLoadStop(load);
            onLoadCompleted(load, image, from);
            return true;
        }
    }

    public boolean dispatchFailure(Load<? extends R> load, Throwable err) {
        if (!isLoading(load)) {
            return false;
        } else {
            onLoadStop(load);
            onLoadFailed(load, err);
            return true;
        }
    }

    public boolean dispatchCancel(Load<? extends R> load) {
        if (!isLoading(load)) {
            return false;
        } else {
            onLoadStop(load);
            onLoadCancelled(load);
            return true;
        }
    }

    protected void onLoadCancelled(Load<? extends R> load) {
    }

    public abstract boolean isLoading(Load<? extends R> load);

    protected abstract void onLoadStop(Load<? extends R> load);

    protected abstract void onLoadCompleted(Load<? extends R> load, @GLang.Consumable Image<? extends R> image, DataFrom from);

    protected abstract void onLoadFailed(Load<? extends R> load, Throwable err);

    public abstract void requestMeasure(OnMeasuredListener listener);

    public interface OnMeasuredListener {
        void onTargetMeasured(int width, int height);
    }
}
