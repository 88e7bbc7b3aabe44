/*
 * Accepts only directories whose name parses as a yyyy-MM-dd date, so deleteExpiredFiles skips any
 * other entries.
 */
package ralraro.tracer;

import java.io.File;
import java.io.FileFilter;

final class DirFilter implements FileFilter {
    DirFilter() {
    }

    public boolean accept(File path) {
        return path.isDirectory() && FileConfig.parseFileDate(path) > 0L;
    }
}
