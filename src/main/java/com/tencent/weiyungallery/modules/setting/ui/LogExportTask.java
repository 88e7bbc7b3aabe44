/*
 * Runs off the main thread to prepare a logs folder in the external cache and export logs into a
 * zip named by the current time. It then always posts the file Uri, or null on any failure, to the
 * main thread through LogExportResultTask.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.net.Uri;

import com.tencent.component.utils.ThreadUtils;
import com.tencent.weiyun.downloader.utils.FileUtils;
import com.tencent.wns.client.log.LogExporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogExportTask implements Runnable {
    final SettingActivity activity;

    LogExportTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri uri = null;

        File logRoot = new File(activity.getApp().getExternalCacheDir(), "logs");

        if (!logRoot.exists()) {
            logRoot.mkdirs();
        } else {
            FileUtils.delete(logRoot, true);
        }

        // The export runs only if the folder exists after the step above. Otherwise uri stays
        // null.
        if (logRoot.exists()) {
            // The name has second resolution, following the pattern yyyy-MM-dd-HHmmss plus the
            // .zip extension.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
            String date = dateFormat.format(new Date(System.currentTimeMillis()));
            File file = new File(logRoot, date + ".zip");
            if (LogExporter.exportToZip(System.currentTimeMillis(), logRoot, file)) {
                uri = Uri.fromFile(file);
            }
        }

        // The result is posted even when uri is null, so the loading indicator shown by
        // SettingActivity.exportLog is always dismissed unless the activity is finishing.
        ThreadUtils.runOnMain(new LogExportResultTask(this, uri));
    }
}
