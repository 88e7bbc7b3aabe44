/*
 * Builds one day's log zip with LogArchiver and moves it to the requested path.
 */
package com.tencent.wns.client.log;

import ralraro.log.LogBase;
import ralraro.tracer.LogArchiver;

import java.io.File;

public final class LogExporter {
    /** Merges the log files of time's day into dir and zips them as zipFile. */
    public static boolean exportToZip(long time, File dir, File zipFile) {
        File zip = new LogArchiver(LogBase.context).archiveDay(time, dir, true);
        // Returns false when archiving yields no file or the rename fails. No rename is tried when
        // the archive already sits at zipFile.
        return zip != null && (zip.equals(zipFile) || zip.renameTo(zipFile));
    }
}
