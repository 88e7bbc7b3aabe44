/*
 * Weakly references a plane and keeps its id, which stays readable after the referent is cleared
 * and the reference is enqueued.
 */
package corona.graffito.visual;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class PlaneRef<R> extends WeakReference<ImagePlane<?>> {
    public PlaneRef(ImagePlane<?> r, long id, ReferenceQueue<ImagePlane<?>> q) {
        super(r, q);
        this.id = id;
    }

    final long id;
}
