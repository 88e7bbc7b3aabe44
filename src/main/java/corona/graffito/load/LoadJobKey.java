/*
 * Holds every parameter that identifies one image load (data key, salt, target type, size,
 * processor, sampler, quality, HACPolicy and options) and serves as a memory-cache key. An
 * instance is mutable: set refills it and clear empties it, while clone yields a copy with its own
 * Options. Equality compares every field. The hash is computed lazily and cached until set or
 * clear resets it.
 */
package corona.graffito.load;

import corona.graffito.cache.MemoryCacheKey;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Processor;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.source.Key;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

final class LoadJobKey implements MemoryCacheKey {

    private Key dataKey;
    private Class<?> type;
    private int width;
    private int height;
    private Processor<?> processor;
    private Sampler sampler;
    private Quality quality;
    private HACPolicy hacPolicy;
    /**
     * Final, so set fills this object through setAll and clear empties it in place instead of
     * replacing the reference.
     */
    private final Options options;

    /**
     * Cached hash where 0 means not yet computed, so a key whose real hash is 0 recomputes it on
     * every call.
     */
    private volatile int hashCode;

    private Key salt;

    public LoadJobKey() {
        this.dataKey = null;
        this.type = null;
        this.width = 0;
        this.height = 0;
        this.processor = null;
        this.sampler = null;
        this.quality = null;
        this.hacPolicy = null;
        this.options = new Options();
        this.hashCode = 0;
    }

    private LoadJobKey(LoadJobKey key) {
        this.dataKey = key.dataKey;
        this.salt = key.salt;
        this.type = key.type;
        this.width = key.width;
        this.height = key.height;
        this.processor = key.processor;
        this.sampler = key.sampler;
        this.quality = key.quality;
        this.hacPolicy = key.hacPolicy;
        // The copy gets a cloned Options rather than sharing this key's instance, because set and
        // clear mutate that instance in place.
        this.options = key.options.clone();
        this.hashCode = key.hashCode;
    }

    public LoadJobKey set(Key dataKey, Key salt, Class<?> type, int width, int height, Processor<?> processor, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) {
        this.dataKey = dataKey;
        this.salt = salt;
        this.type = type;
        this.width = width;
        this.height = height;
        this.processor = processor;
        this.sampler = sampler;
        this.quality = quality;
        this.hacPolicy = hacPolicy;
        this.options.setAll(options);
        // The fields the hash covers have just changed, so the cached value is discarded.
        this.hashCode = 0;
        return this;
    }

    public void clear() {
        this.dataKey = null;
        this.type = null;
        this.salt = null;
        this.width = 0;
        this.height = 0;
        this.processor = null;
        this.sampler = null;
        this.quality = null;
        this.hacPolicy = null;
        this.options.clear();
        this.hashCode = 0;
    }

    @Override
    public LoadJobKey clone() {
        return new LoadJobKey(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof LoadJobKey)) {
            return false;
        } else {
            LoadJobKey key = (LoadJobKey) o;
            return width == key.width
                    && height == key.height
                    && Objects.equals(dataKey, key.dataKey)
                    && Objects.equals(salt, key.salt)
                    && Objects.equals(type, key.type)
                    && Objects.equals(processor, key.processor)
                    && Objects.equals(sampler, key.sampler)
                    && Objects.equals(hacPolicy, key.hacPolicy)
                    && Objects.equals(quality, key.quality)
                    && options.equals(key.options);
        }
    }

    @Override
    public int hashCode() {
        // Racing threads may each compute the value, but they store the same result, so the
        // volatile field needs no lock.
        if (hashCode == 0) {
            hashCode = calcHashCode();
        }
        return hashCode;
    }

    /**
     * Uses the usual multiply-by-31 scheme. dataKey, salt and type are dereferenced directly, so
     * they must be non-null when a key is hashed, while the other objects count as 0 when null.
     * Options are left out of the hash although equals compares them, so keys differing only in
     * options share a hash and are told apart by equals.
     */
    private int calcHashCode() {
        int result = dataKey.hashCode();
        result = 31 * result + salt.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (processor != null ? processor.hashCode() : 0);
        result = 31 * result + (sampler != null ? sampler.hashCode() : 0);
        result = 31 * result + (quality != null ? quality.hashCode() : 0);
        result = 31 * result + (hacPolicy != null ? hacPolicy.hashCode() : 0);
        return result;
    }

}
