package corona.graffito.source;

import corona.graffito.GLang;

import java.io.File;

/**
 * A cache key for {@link FileSource}, the name is generated from the file path.
 *
 */
public class FileKey extends StringKey {

    private static final String START = "file://";

    public FileKey(@GLang.NonNull String name) {
        super(fixPath(name));
    }

    public static String fixPath(String path) {
        if (path.charAt(0) == '/') {
            path = START + path;
        } else if (!path.startsWith(START)) {
            path = START + new File(path).getAbsolutePath();
        }
        return path;
    }
}
