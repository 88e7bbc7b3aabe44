/*
 * A single-method interface: each finished download arrives as one call that carries two flags and
 * the ReportItem describing it.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.report.ReportItem;

/**
 * Told of each finished file download with its report.
 */
public interface DownloadCallback {
    void onDownloadFinished(boolean download, boolean thumb, ReportItem item);
}
