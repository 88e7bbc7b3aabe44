/*
 * Closes the images bound to an image plane once that plane has been garbage collected. protect
 * wraps a plane in a PlaneRef tied to a reference queue. register and unregister keep a per-id
 * list of images, and both must run on the main thread. queueIdle drains the queue whenever the
 * main looper goes idle and closes every still-open image of each collected plane. All access to
 * the map and the scratch list happens on the main thread, so neither needs locking.
 */
package corona.graffito.visual;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.util.LongSparseArray;

import corona.graffito.image.Image;
import corona.graffito.util.Contexts;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePlaneGuard implements MessageQueue.IdleHandler, Runnable {
    /**
     * Returns the single process-wide guard that is created when the class loads.
     */
    public static ImagePlaneGuard getGuard() {
        return gGuard;
    }

    private ImagePlaneGuard() {
        this.queue = new ReferenceQueue<ImagePlane<?>>();
        this.mapping = new LongSparseArray<List<Image<?>>>();
        this.temp = new ArrayList<Image<?>>();
        this.refs = Collections.synchronizedSet(new HashSet<PlaneRef<?>>());
        // Installs the idle handler; if the class loads off the main thread, run reposts itself
        // there first.
        run();
    }

    public <R extends ImagePlane<R>> long protect(ImagePlane<R> plane) {
        // The returned id is the key that callers pass to register and unregister, and the one
        // queueIdle uses after the plane is gone.
        long id = Objects.identity64(plane);
        // The reference must stay reachable until it is enqueued.
        refs.add(new PlaneRef<R>(plane, id, queue));
        return id;
    }

    public void register(ImagePlane<?> plane, Image<?> image) {
        register(Objects.identity64(plane), image);
    }

    /**
     * Creates each list lazily on first use; an image added twice is stored twice.
     */
    public void register(long id, Image<?> image) {
        Preconditions.checkMainThread();
        List<Image<?>> boundList = mapping.get(id);
        if (boundList == null) {
            boundList = new ArrayList<Image<?>>(1);
            mapping.put(id, boundList);
        }
        boundList.add(image);
    }

    public void unregister(ImagePlane<?> plane, Image<?> image) {
        unregister(Objects.identity64(plane), image, null);
    }

    /**
     * A null image clears every image for the id, copying them into result first when result is
     * non-null. A non-null image removes one matching entry. An unknown id does nothing.
     */
    public void unregister(long id, Image<?> image, List<Image<?>> result) {
        Preconditions.checkMainThread();
        List<Image<?>> boundList = mapping.get(id);
        if (boundList != null) {
            if (image == null) {
                if (result != null)
                    result.addAll(boundList);
                boundList.clear();
            } else {
                boundList.remove(image);
            }
        }
    }

    @Override
    public void run() {
        // Idle handlers belong to the calling thread's looper, so off the main thread the guard
        // posts itself to the main handler and finishes there.
        if (!Contexts.isMainThread()) {
            Contexts.getMainHandler().post(this);
            return;
        }

        // Removing the handler first keeps it from being registered twice when run is called
        // again.
        Looper.myQueue().removeIdleHandler(this);
        Looper.myQueue().addIdleHandler(this);
    }

    @Override
    public boolean queueIdle() {
        for (; ; ) {
            // poll does not block; null means no collected plane is waiting.
            PlaneRef<?> ref = (PlaneRef<?>) queue.poll();
            if (ref == null)
                return true;

            // Drops the strong hold on the reference now that it has been enqueued.
            refs.remove(ref);
            // The referent is already cleared, so the stored id is the only way back to its
            // images.
            unregister(ref.id, null, temp);
            try {
                for (Image<?> image : temp) {
                    if (!image.isClosed())
                        Objects.closeSilently(image);
                }
            } finally {
                // Clearing in finally stops a failing close from leaving stale images for the next
                // plane.
                temp.clear();
            }
        }
    }

    public static final ImagePlaneGuard gGuard = new ImagePlaneGuard();

    private final ReferenceQueue<ImagePlane<?>> queue;
    private final LongSparseArray<List<Image<?>>> mapping;
    private final List<Image<?>> temp;
    private final Set<PlaneRef<?>> refs;
}
