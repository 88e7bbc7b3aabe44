/*
 * Joins one day's numbered log files into a single file named after the day directory inside a
 * destination folder, with optional zip compression. archiveDay calls mergeDayFiles, which lists
 * the day's files through FileConfig, sorts them by index and appends them in that order. The
 * merged file, or its .zip sibling, is returned on success and null otherwise.
 */
package ralraro.tracer;

import com.tencent.base.util.FileUtils;
import com.tencent.base.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogArchiver {
    private FileConfig config;

    public LogArchiver(FileConfig config) {
        setConfig(config);
    }

    public File archiveDay(long time, File dest, boolean zip) {
        File file = mergeDayFiles(time, dest);
        if (file != null) {
            if (zip) {
                // The zip goes next to the merged file with .zip appended; if zipping fails, null
                // is returned and the unzipped merged file stays.
                File zipFile = new File(file.getAbsolutePath() + ".zip");
                if (FileUtils.zip(file, zipFile)) {
                    return zipFile;
                }
            } else {
                return file;
            }
        }

        return null;
    }

    private File mergeDayFiles(long time, File dest) {
        // getOrCreateDateDir creates the day directory when it is missing, so archiving a day
        // without logs leaves an empty directory behind.
        File dateDir = getConfig().getOrCreateDateDir(time);
        File[] dayFiles = getConfig().listLogFiles(dateDir);
        File dayFile = new File(dest, dateDir.getName() + getConfig().getFileSuffix());

        // An earlier merge at this path is removed because the output stream below opens in append
        // mode.
        if (dayFile.exists()) {
            dayFile.delete();
        }

        // A failed listing produces an empty merged file; an empty listing also ends with an empty
        // file through the append stream.
        if (dayFiles == null) {
            try {
                dayFile.createNewFile();
            } catch (IOException e) {
            }
        } else {
            getConfig().sortFiles(dayFiles);
            byte[] buffer = new byte[8192];
            int size;
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;

            try {
                bos = new BufferedOutputStream(new FileOutputStream(dayFile, true));

                for (File file : dayFiles) {
                    // The previous file's stream is closed before the next one opens, and the last
                    // one is closed in finally.
                    IoUtils.closeQuietly(bis);
                    bis = new BufferedInputStream(new FileInputStream(file));

                    while ((size = bis.read(buffer, 0, buffer.length)) > 0) {
                        bos.write(buffer, 0, size);
                    }
                }

                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Any read or write error fails the whole archive with null, and the partly
                // written merged file is left in place.
                return null;
            } finally {
                IoUtils.closeQuietly(bos);
                IoUtils.closeQuietly(bis);
            }
        }

        return dayFile;
    }

    public FileConfig getConfig() {
        return config;
    }

    public void setConfig(FileConfig config) {
        this.config = config;
    }
}
