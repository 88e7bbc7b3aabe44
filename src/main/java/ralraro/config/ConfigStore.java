/*
 * Flattens every section into one shared map, so a name found in two sections keeps whichever
 * comes last in the outer map's iteration, and values from earlier loads stay until overwritten.
 */
package ralraro.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings from the server, loaded as sections of name-value maps and read by name.
 */
public class ConfigStore {
    private final Map<Object, Object> values = new ConcurrentHashMap<Object, Object>();

    public void load(Map<?, ?> sections) {
        for (Object section : sections.values()) {
            if (section instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) section).entrySet()) {
                    // Null keys and values are skipped because ConcurrentHashMap rejects them;
                    // sections that are not maps are ignored.
                    if (e.getKey() != null && e.getValue() != null) {
                        values.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    /** Numbers and numeric texts are read; anything else gives def. */
    public long getLong(String name, long def) {
        Object v = values.get(name);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            // Texts are trimmed first, so " 42 " gives 42, but "3.7" gives def, while a Double 3.7
            // above gives 3.
            return v == null ? def : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
