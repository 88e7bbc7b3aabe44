/*
 * Lists five load stages; declaration order sets ordinals, from MEMORY_CACHE at 0 to SOURCE at 4.
 */
package corona.graffito.load;

public enum LoadStage {
    MEMORY_CACHE, THUMBNAIL,
    IMAGE_CACHE, SOURCE_CACHE, SOURCE;
}
