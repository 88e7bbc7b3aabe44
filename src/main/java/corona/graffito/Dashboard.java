/*
 * Collects statistics per component as named option sets. Each component name maps to one Options
 * instance, which is filled with values keyed by the shared statistic options declared here.
 * forName hands out that instance; asMap and iterator expose the entries; toString prints every
 * entry between separator lines.
 */
package corona.graffito;

import android.support.v4.util.ArrayMap;

import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;

import java.util.Iterator;
import java.util.Map;

public final class Dashboard implements Iterable<Map.Entry<String, Options>> {
    //cache.putCount 缓存放入的对象数量
    public static final Option<Integer> PUT_COUNT;
    //cache.evictCount 缓存驱逐的对象数量
    public static final Option<Integer> EVICT_COUNT;
    //cache.hitCount 缓存命中数
    public static final Option<Integer> HIT_COUNT;
    //cache.missCount 缓存命中失败数
    public static final Option<Integer> MISS_COUNT;
    //cache.hitRate 缓存命中率
    public static final Option<Float> HIT_RATE;
    //ram.count
    public static final Option<Integer> RAM_COUNT;
    //ram.usage
    public static final Option<Integer> RAM_USAGE;
    //ram.peek
    public static final Option<Integer> RAM_PEEK;
    //ram.capacity
    public static final Option<Integer> RAM_CAPACITY;
    //disk.usage
    public static final Option<Long> DISK_USAGE;
    //disk.peek
    public static final Option<Long> DISK_PEEK;
    //disk.capacity
    public static final Option<Long> DISK_CAPACITY;

    static {
        // Each key is built with Option.extra from the dotted name noted above its field.
        PUT_COUNT = Option.extra("cache.putCount");
        EVICT_COUNT = Option.extra("cache.evictCount");
        HIT_COUNT = Option.extra("cache.hitCount");
        MISS_COUNT = Option.extra("cache.missCount");
        HIT_RATE = Option.extra("cache.hitRate");
        RAM_COUNT = Option.extra("ram.count");
        RAM_USAGE = Option.extra("ram.usage");
        RAM_PEEK = Option.extra("ram.peek");
        RAM_CAPACITY = Option.extra("ram.capacity");
        DISK_USAGE = Option.extra("disk.usage");
        DISK_PEEK = Option.extra("disk.peek");
        DISK_CAPACITY = Option.extra("disk.capacity");
    }

    /**
     * Keyed by component name. Entries are created on demand by forName and are never removed
     * here.
     */
    private final ArrayMap<String, Options> map;

    public Dashboard() {
        this.map = new ArrayMap<String, Options>();
    }

    /**
     * Returns the set for this name, creating it on first use and emptying it on later calls, so
     * each report replaces the previous one. The name first passes through
     * Preconditions.checkNotNull.
     */
    public Options forName(String componentName) {
        Options o = this.map.get(
                Preconditions.checkNotNull(componentName)
        );
        if (o == null) {
            map.put(componentName, o = new Options());
        } else {
            o.clear();
        }
        return o;
    }

    public Map<String, Options> asMap() {
        // Returns the backing map itself, so changes made through it affect this dashboard.
        return this.map;
    }

    @Override
    public Iterator<Map.Entry<String, Options>> iterator() {
        return this.map.entrySet().iterator();
    }

    @Override
    public String toString() {
        // With entries a and b, the output is: separator, a, separator, a's options, then the same
        // three-part block for b, and one closing separator.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Options> entry : map.entrySet()) {
            sb.append("=============================").append('\n');
            sb.append(entry.getKey()).append('\n');
            sb.append("=============================").append('\n');
            sb.append(entry.getValue()).append('\n');
        }
        sb.append("=============================");
        return sb.toString();
    }

}
