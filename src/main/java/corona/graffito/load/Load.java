/*
 * Carries one load from the builder to the loader: the source, target, requested type, processor,
 * options and an attachment slot. Instances come from a thread-safe pool and return on recycle,
 * which clears every reference. The serial is the only way to tell one use of an instance from the
 * next, so code that keeps a Load should compare serials, not identity.
 */
package corona.graffito.load;

import corona.graffito.image.Processor;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One request to load {@code source} into {@code target}. Loads are pooled: after
 * {@link #recycle()} the instance serves another request under a new serial.
 *
 * @param <R> the requested image type.
 */
public final class Load<R> {

    private static final ObjectPool<Load<?>> POOL = ObjectPools.threadSafe(32);
    private static final AtomicLong SERIALS = new AtomicLong(0);

    private long serial;
    private Loader loader;
    private Object source;
    private Target<? super R> target;
    private Class<R> type;
    private Processor<R> processor;
    private final LoadOptions options = new LoadOptions();
    private Object attachment;

    @SuppressWarnings("unchecked")
    static <R> Load<R> obtain(Loader loader, Object source, Target<? super R> target, Class<R> type,
                              Processor<R> processor, LoadOptional<?> options) {
        // acquire may return null when the pool has nothing, and then a new instance is made.
        Load<R> load = (Load<R>) POOL.acquire();
        if (load == null) {
            load = new Load<R>();
        }
        // Serials start at 1; 0 means "no load" to targets.
        load.serial = SERIALS.incrementAndGet();
        load.loader = loader;
        load.source = source;
        load.target = target;
        load.type = type;
        load.processor = processor;
        // clear first drops values left from the previous use before the builder's options are
        // applied.
        load.options.clear().apply(options);
        load.attachment = null;
        return load;
    }

    private Load() {
    }

    public long getSerial() {
        return serial;
    }

    public Loader getLoader() {
        return loader;
    }

    public Object getSource() {
        return source;
    }

    @SuppressWarnings("unchecked")
    public Target<R> getTarget() {
        return (Target<R>) target;
    }

    public Class<R> getType() {
        return type;
    }

    public Processor<R> getProcessor() {
        return processor;
    }

    public LoadOptions getOptions() {
        return options;
    }

    public Load<R> attach(Object attachment) {
        this.attachment = attachment;
        return this;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void recycle() {
        // Zero marks the instance as no live load before it returns to the pool. After this call
        // it must not be used, since obtain may hand it out again.
        serial = 0;
        loader = null;
        source = null;
        target = null;
        type = null;
        processor = null;
        options.clear();
        attachment = null;
        POOL.recycle(this);
    }

    @Override
    public String toString() {
        return "Load#" + serial + "{" + source + " -> " + target + "}";
    }
}
