/*
 * Loads a native library through an optional pluggable loader, falling back to System.loadLibrary,
 * and logs each failure under the native tag.
 */
package corona.graffito;

public final class GSystem {

    private static final GLog LOGGER = GLog.get("G.native");

    private static volatile LibraryLoader gLoader = null;

    public static void setLibraryLoader(LibraryLoader loader) {
        gLoader = loader;
    }

    public static boolean loadLibrary(String libName) {
        // Read once into a local, so a concurrent setLibraryLoader does not affect a load already
        // in progress.
        LibraryLoader loader = gLoader;
        // A loader that returns false or throws does not end the attempt; the system loader is
        // tried next. false comes back only when both paths fail.
        if (loader != null) {
            try {
                if (loader.loadLibrary(libName))
                    return true;
            } catch (Throwable e) {
                if (LOGGER.isLoggable(GLog.Level.ERROR))
                    LOGGER.log(
                            GLog.Level.ERROR,
                            new StringBuilder().append(loader).append(" fails loading <").append(libName).append(">").toString(),
                            e);
            }
        }
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            if (LOGGER.isLoggable(GLog.Level.ERROR))
                LOGGER.log(
                        GLog.Level.ERROR,
                        new StringBuilder().append("System fails loading <").append(libName).append(">").toString(),
                        e);
        }
        return false;
    }

    public interface LibraryLoader {

        boolean loadLibrary(String libName);
    }

}
