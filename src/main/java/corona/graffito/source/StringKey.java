/*
 * Wraps a string as a cache key whose digest, equality and hash all come from that one string, so
 * two keys built from the same text are interchangeable.
 */
package corona.graffito.source;

/**
 * A key named by a string; keys of all subclasses with the same string are equal.
 */
public class StringKey implements Key {

    private final String key;

    public StringKey(String key) {
        this.key = key;
    }

    @Override
    public void updateDigest(KeyDigest digest) {
        digest.update(key);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof StringKey && key.equals(((StringKey) o).key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
