/*
 * Decides where file logs are stored and which file receives the next write. Logs sit under dir in
 * one subdirectory per day named yyyy-MM-dd, each holding numbered files such as 1.log and 2.log.
 * getCurrentLogFile creates today's directory if needed, then pickLogFile keeps the
 * highest-numbered file or starts the next index once that file passes the size limit, deleting
 * the lowest-numbered files beyond the count limit. deleteExpiredFiles removes whole day
 * directories past the retention time. The filter and comparator hold this instance, so they read
 * the current suffix on every call.
 */
package ralraro.tracer;

import com.tencent.base.AppInfo;
import com.tencent.base.util.DateFormats;
import com.tencent.base.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public class FileConfig {
    private static FileFilter dirFilter = new DirFilter();
    private Comparator nameComparator;
    private FileFilter logFileFilter;

    private File dir;
    private String directoryName;
    private int maxFileBytes;
    private int maxFileCount;
    private int bufferSize;
    private long flushIntervalMillis;
    private int retentionCount;
    private String fileSuffix;
    private long retentionMillis;

    public FileConfig(File dir, int maxFileCount, int maxFileBytes,
               int bufferSize, String directoryName, long flushIntervalMillis,
               int retentionCount, String fileSuffix, long retentionMillis) {
        // These defaults are all overwritten by the setter calls further down in the constructor.
        this.directoryName = "Tracer.File";
        this.maxFileBytes = 2147483647;
        this.maxFileCount = 2147483647;
        this.bufferSize = 4096;
        this.flushIntervalMillis = 10000L;
        this.retentionCount = 10;
        this.fileSuffix = ".log";
        // With Long.MAX_VALUE as retention, the current time minus a positive day start can never
        // exceed it, so no directory expires.
        this.retentionMillis = 9223372036854775807L;

        this.logFileFilter = new LogFileFilter(this);
        this.nameComparator = new FileNameComparator(this);

        this.setDir(dir);
        this.setMaxFileCount(maxFileCount);
        this.setMaxFileBytes(maxFileBytes);
        this.setBufferSize(bufferSize);
        this.setDirectoryName(directoryName);
        this.setFlushIntervalMillis(flushIntervalMillis);
        this.setRetentionCount(retentionCount);
        this.setFileSuffix(fileSuffix);
        this.setRetentionMillis(retentionMillis);
    }

    public File getCurrentLogFile() {
        return this.logFileForTime(System.currentTimeMillis());
    }

    private File logFileForTime(long time) {
        File dateDir = this.getOrCreateDateDir(time);
        return this.pickLogFile(dateDir);
    }

    public File getOrCreateDateDir(long time) {
        File dateDir = this.buildDateDir(time);
        if (!dateDir.exists()) {
            dateDir.mkdirs();
        }

        return dateDir;
    }

    public boolean hasDateDir(long time) {
        return this.buildDateDir(time).exists();
    }

    private File buildDateDir(long time) {
        // Every time within the same formatted day yields the same directory, so all writes of one
        // day share it.
        return new File(this.getDir(), DateFormats.get("yyyy-MM-dd").format(time));
    }

    private File pickLogFile(File dateDir) {
        File[] files = this.listLogFiles(dateDir);
        // listFiles gives null when the directory can't be read and an empty array when it holds
        // no log files; both cases start the day at index 1.
        if (files != null && files.length != 0) {
            this.sortFiles(files);
            // Sorting is by numeric index, so 10.log comes after 2.log and the last element is the
            // newest file.
            File theFile = files[files.length - 1];
            int index = 0;
            // Number of oldest files to remove to stay within maxFileCount; for example 12 files
            // with a limit of 10 gives 2.
            int deleteNumber = files.length - this.getMaxFileCount();
            // When the newest file is already over maxFileBytes, the next index is used (3.log
            // over the limit gives 4.log), and because that adds a file, one more old file is
            // deleted.
            if ((int) theFile.length() > this.getMaxFileBytes()) {
                ++deleteNumber;
                index = parseFileIndex(theFile) + 1;
                theFile = new File(dateDir, index + this.getFileSuffix());
            }

            if (deleteNumber > 0) {
                // files is sorted ascending, so the deletions take the lowest indexes first.
                for (int i = 0; i < deleteNumber; ++i) {
                    files[i].delete();
                }
            }

            return theFile;
        } else {
            // The File only names the path; FileTracer's append-mode FileOutputStream creates the
            // file on the first flush.
            return new File(dateDir, 1 + this.getFileSuffix());
        }
    }

    public File[] listLogFiles(File dateDir) {
        return dateDir.listFiles(this.logFileFilter);
    }

    public void deleteExpiredFiles() {
        if (this.getDir() != null) {
            // Only directories accepted by DirFilter, meaning those with a parseable date name,
            // are checked.
            File[] dateDirs = this.getDir().listFiles(dirFilter);
            if (dateDirs != null) {
                for (File dateDir : dateDirs) {
                    long date = parseFileDate(dateDir);
                    // Age is measured from the parsed start of the named day, so with a one-day
                    // retention a directory goes once the clock is more than 24 hours past that
                    // start.
                    if (System.currentTimeMillis() - date > this.getRetentionMillis()) {
                        FileUtils.delete(dateDir);
                    }
                }
            }

        }
    }

    public File[] sortFiles(File[] files) {
        Arrays.sort(files, this.nameComparator);
        return files;
    }

    /**
     * Reads the integer before the first dot, so 12.log gives 12. A name without a dot makes
     * substring throw and a non-numeric prefix makes parseInt throw; both return -1, which
     * LogFileFilter uses to reject the file.
     */
    public static int parseFileIndex(File file) {
        try {
            String name = file.getName();
            return Integer.parseInt(name.substring(0, name.indexOf('.')));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the parsed day in milliseconds, or -1 when the name doesn't parse; DirFilter treats
     * any value not above 0 as not a day directory.
     */
    public static long parseFileDate(File file) {
        try {
            return DateFormats.get("yyyy-MM-dd").parse(file.getName()).getTime();
        } catch (Exception e) {
            return -1L;
        }
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public int getMaxFileBytes() {
        return maxFileBytes;
    }

    public void setMaxFileBytes(int maxFileBytes) {
        this.maxFileBytes = maxFileBytes;
    }

    public int getMaxFileCount() {
        // In debug builds the count limit is Integer.MAX_VALUE, so in pickLogFile the delete count
        // stays negative and no file is removed for exceeding it.
        if (AppInfo.isDebug()) {
            return 2147483647;
        } else {
            return this.maxFileCount;
        }
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public long getFlushIntervalMillis() {
        return flushIntervalMillis;
    }

    public void setFlushIntervalMillis(long flushIntervalMillis) {
        this.flushIntervalMillis = flushIntervalMillis;
    }

    public File getDir() {
        return dir;
    }

    public void setDir(File dir) {
        this.dir = dir;
    }

    public int getRetentionCount() {
        return retentionCount;
    }

    public void setRetentionCount(int retentionCount) {
        this.retentionCount = retentionCount;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public long getRetentionMillis() {
        return retentionMillis;
    }

    public void setRetentionMillis(long retentionMillis) {
        this.retentionMillis = retentionMillis;
    }
}
