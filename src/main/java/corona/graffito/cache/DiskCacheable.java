package corona.graffito.cache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Interface to save object into disk cache.
 *
 * @see DiskCache
 */
public interface DiskCacheable extends Closeable {

    /**
     * Saves object to disk cache.
     *
     * @param cache cache file to save
     * @return true if succeeded, false otherwise
     * @throws IOException rethrow I/O errors when writing file
     */
    boolean saveToCache(File cache) throws IOException;

    /**
     * Closes the object.
     */
    @Override
    void close();
}
