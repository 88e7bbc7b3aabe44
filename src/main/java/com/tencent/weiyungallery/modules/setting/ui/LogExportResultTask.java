/*
 * Main-thread follow-up to LogExportTask. It hides the loading indicator, then either shows a
 * toast when no zip Uri was produced or offers the zip to other apps through a send chooser.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.weiyungallery.ui.widget.CustomToast;

class LogExportResultTask implements Runnable {
    final LogExportTask exportTask;
    final Uri uri;

    LogExportResultTask(LogExportTask exportTask, Uri uri) {
        this.exportTask = exportTask;
        this.uri = uri;
    }

    @Override
    public void run() {
        // If the activity is finishing, this returns before anything is dismissed or started.
        if (exportTask.activity.isFinishing()) {
            return;
        }

        exportTask.activity.dismissLoading();

        if (uri == null) {
            CustomToast.showToast(exportTask.activity.getApp(), "LOG已上报", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The type matches the zip file that LogExportTask writes.
            intent.setType("application/zip");
            exportTask.activity.startActivity(Intent.createChooser(intent, "发送日志"));
        }
    }
}
