package corona.graffito.cache;

import corona.graffito.Dashboard;
import corona.graffito.util.Options;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dashboard for observing of cache components.
 *
 */
public class CacheDashboard {
    /**
     * Counters are atomic so marks from several threads need no lock; they are never reset.
     */
    private volatile AtomicInteger putCount;
    private volatile AtomicInteger evictCount;
    private volatile AtomicInteger hitCount;
    private volatile AtomicInteger missCount;

    /**
     * Default constructor.
     */
    public CacheDashboard() {
        putCount = new AtomicInteger(0);
        evictCount = new AtomicInteger(0);
        hitCount = new AtomicInteger(0);
        missCount = new AtomicInteger(0);
    }

    /**
     * Increases put count.
     */
    public CacheDashboard markPut() {
        putCount.incrementAndGet();
        return this;
    }

    /**
     * Increases evict count.
     */
    public CacheDashboard markEvict() {
        evictCount.incrementAndGet();
        return this;
    }

    /**
     * Increases hit count.
     */
    public CacheDashboard markHit() {
        hitCount.incrementAndGet();
        return this;
    }

    /**
     * Increases miss count.
     */
    public CacheDashboard markMiss() {
        missCount.incrementAndGet();
        return this;
    }

    /**
     * Produces dashboard options for a host dashboard. Returns the given host <params>options</params>.
     *
     * @param options options to fill up
     * @return same as <params>options</params>
     */
    public Options report(Options options) {
        // Hits and misses are read separately, so the rate may mix values from slightly different
        // moments.
        int hits = hitCount.get(), miss = missCount.get();
        options.set(Dashboard.PUT_COUNT, putCount.get()).
                set(Dashboard.EVICT_COUNT, evictCount.get()).
                set(Dashboard.HIT_COUNT, hits).
                set(Dashboard.MISS_COUNT, miss);

        // Rate is a percentage: 3 hits and 1 miss give 75.0; with no lookups yet, 0/0 in float
        // arithmetic gives NaN rather than throwing.
        float rate = 100.0f * hits / (hits + miss);
        options.set(Dashboard.HIT_RATE, rate);

        return options;
    }
}
