/*
 * Accumulates a source, processor and options through chained calls, then gives a pooled Load to
 * the loader in into. into leaves the builder's fields unchanged, so one builder can start several
 * loads. clone gives a separate copy to vary.
 */
package corona.graffito.load;

import corona.graffito.Graffito;
import corona.graffito.image.Processor;
import corona.graffito.util.Preconditions;

/**
 * Collects the source and options of a load and starts it with {@code into}.
 *
 * @param <R> the requested image type.
 */
public class LoadBuilder<R> extends LoadOptional<LoadBuilder<R>> {

    private final Loader loader;
    private final Class<R> type;
    private Object source;
    private Processor<R> processor;

    public static <R> LoadBuilder<R> obtain(Loader loader, Class<R> type) {
        return new LoadBuilder<R>(loader, type);
    }

    private LoadBuilder(Loader loader, Class<R> type) {
        this.loader = Preconditions.checkNotNull(loader);
        this.type = Preconditions.checkNotNull(type);
    }

    private LoadBuilder(LoadBuilder<R> other) {
        super(other);
        this.loader = other.loader;
        this.type = other.type;
        this.source = other.source;
        this.processor = other.processor;
    }

    public LoadBuilder<R> from(Object source) {
        this.source = source;
        return this;
    }

    /**
     * Loads into a view (or other object) through the {@link TargetBinder} registered for it.
     */
    @SuppressWarnings("unchecked")
    public void into(Object view) {
        // The binder is looked up by view and requested type; if none is registered, the call
        // throws IllegalArgumentException.
        TargetBinder<Object, R> binder = Graffito.get().getTargetBinder(view, type);
        if (binder == null) {
            throw new IllegalArgumentException("No target binder for " + view);
        }
        into(binder.bind(view));
    }

    public void into(Target<? super R> target) {
        // The source and target are both checked before obtain, so a missing one throws without
        // taking an instance from the pool.
        Preconditions.checkNotNull(source, "Nothing to load from.");
        loader.enqueue(Load.obtain(loader, source, Preconditions.checkNotNull(target), type, processor, this));
    }

    @Override
    public LoadBuilder<R> clone() {
        return new LoadBuilder<R>(this);
    }
}
