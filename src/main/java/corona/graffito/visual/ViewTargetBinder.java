/*
 * Keeps one ViewTarget per view: bind looks the view up in a mapping, asks the subclass's create
 * for a target only on a miss, and stores it for later binds. The binder gives itself to the
 * mapping as its Releaser, and releasing a target cancels its loading.
 */
package corona.graffito.visual;

import android.view.View;

import corona.graffito.load.TargetBinder;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Contexts;
import corona.graffito.util.WeakMapping;

public abstract class ViewTargetBinder<V extends View, R> extends TargetBinder<V, R>
        implements Releaser<ViewTarget<R, V>> {
    private final WeakMapping<V, ViewTarget<R, V>> mapping;

    public ViewTargetBinder() {
        mapping = new WeakMapping<>(this);
    }

    @Override
    public boolean accept(V key) {
        return (key != null);
    }

    /**
     * Synchronized so two threads binding the same view cannot both miss the lookup and create two
     * targets.
     */
    @Override
    public synchronized ViewTarget<R, V> bind(V view) {
        if (!Contexts.isValid(view)) {
            throw new IllegalStateException("View isn't available.");
        }
        ViewTarget<R, V> target = mapping.get(view);
        if (target == null) {
            target = create(view);
            mapping.put(view, target);
        }
        return target;
    }

    public ViewTarget<R, V> getMapped(V view) {
        // Not synchronized; returns null for a view that was never bound.
        return mapping.get(view);
    }

    @Override
    public void release(ViewTarget<R, V> target) {
        target.cancelLoading();
    }

    protected abstract ViewTarget<R, V> create(V view);
}
