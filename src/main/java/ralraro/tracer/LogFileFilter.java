package ralraro.tracer;

import java.io.File;
import java.io.FileFilter;

/**
 * The files under log directory are only accepted in this filter
 */
class LogFileFilter implements FileFilter {
    /**
     * Accepts files with the configured suffix and a numeric index before the first dot.
     */
    final FileConfig config;

    LogFileFilter(FileConfig config) {
        this.config = config;
    }

    public boolean accept(File file) {
        return file.getName().endsWith(this.config.getFileSuffix())
                && FileConfig.parseFileIndex(file) != -1;
    }
}
