package corona.graffito.source;

/**
 * Represents identification of a source, may be a file, a request.
 *
 */
public interface Key {

    /**
     * Represents a key for the graffito-self resolvers which provide only one source.
     */
    Key NONE = new Key() {
        // Adds nothing, so every source with this key digests alike.
        @Override public void updateDigest(KeyDigest digest) {
        }
    };


    void updateDigest(KeyDigest digest);

    boolean equals(Object o);

    int hashCode();
}
