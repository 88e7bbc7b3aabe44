/*
 * Sorts files by parent directory path, then by the index FileConfig parses from each file, so
 * files group by folder and rise by number within it.
 */
package ralraro.log;

import android.text.TextUtils;

import ralraro.tracer.FileConfig;

import java.io.File;
import java.util.Comparator;

final class FileOrderComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2){
        return this.compareFiles((File) obj1, (File) obj2);
    }

    public int compareFiles(File file1, File file2){
        int ret = 0;

        String path1 = file1.getParent();
        String path2 = file2.getParent();

        // A file with a null or empty parent compares as equal to any other file.
        if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
            return ret;
        }

        ret = path1.compareTo(path2);

        if (ret == 0) {
            // For example, indices 5 and 2 give 3, which places the file with index 2 first.
            ret = FileConfig.parseFileIndex(file1) - FileConfig.parseFileIndex(file2);
        }

        return ret;
    }
}
