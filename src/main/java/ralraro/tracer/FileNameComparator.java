/*
 * Orders log files by the numeric index in their names, so 2.log sorts before 10.log; a file whose
 * name doesn't parse gets -1 and sorts first.
 */
package ralraro.tracer;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    final FileConfig config;

    FileNameComparator(FileConfig config) {
        this.config = config;
    }

    public int compare(Object o1, Object o2) {
        return this.compareFiles((File) o1, (File) o2);
    }

    public int compareFiles(File file1, File file2) {
        return FileConfig.parseFileIndex(file1) - FileConfig.parseFileIndex(file2);
    }
}
