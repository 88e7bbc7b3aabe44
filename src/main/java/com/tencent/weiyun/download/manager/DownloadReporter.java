/*
 * Listens for downloader results and turns those marked for reporting into report items. onResult
 * keeps only results whose request extras are a HashMap with "report" set to "Weiyun-Report". For
 * those, buildReport combines the task stats, response info, extras and account data into one
 * ReportItem. The item goes to ReportManager, and then to the callback when the task has succeeded
 * or failed.
 */
package com.tencent.weiyun.download.manager;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.callback.DownloadCallback;
import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.downloader.DownloadResult;
import com.tencent.weiyun.downloader.ResponseInfo;
import com.tencent.weiyun.downloader.TaskListener;
import com.tencent.weiyun.downloader.TaskStats;
import com.tencent.weiyun.report.ReportItem;
import com.tencent.weiyun.report.ReportManager;
import com.tencent.weiyun.utils.NetworkUtils;

import java.util.Arrays;
import java.util.HashMap;

public class DownloadReporter implements TaskListener {

    DownloadCallback listener;

    @Override
    public void onResult(DownloadResult ret) {
        if (ret == null) {
            return;
        }
        HashMap<String, String> values = null;
        boolean weiyun = false;
        // Extras can be any object, so the HashMap check and the try block keep foreign extras
        // from reaching buildReport.
        if (ret.getRequest().getExtras() instanceof HashMap) {
            try {
                values = (HashMap<String, String>) ret.getRequest().getExtras();
                weiyun = TextUtils.equals(values.get("report"), "Weiyun-Report");
            } catch (Throwable e) {
                values = null;
            }
        }
        // Results without the marker are dropped before anything is reported or called back.
        if (values == null || !weiyun) {
            return;
        }
        ReportItem item = buildReport(values, ret);
        // 打点
        ReportManager.getInstance().report(item);
        // 回调
        if (listener != null && (ret.getStats().isSuccess() || ret.getStats().isFailure())) {
            // The first argument is always true, and the thumbnail flag is true only when the
            // "isThumb" extra is exactly "true".
            listener.onDownloadFinished(true, TextUtils.equals(values.get("isThumb"), "true"), item);
        }
    }

    private ReportItem buildReport(HashMap<String, String> values, DownloadResult ret) {
        TaskStats dt = ret.getStats();
        ResponseInfo info = ret.getResponseInfo();
        long speed = 0;
        // A missing response gives a length of zero, which leaves speed at zero and fileSize at
        // zero.
        final long length = (info == null) ? 0 : info.contentLength;
        if (length > 0 && dt.totalTime > 0) {
            // Bytes are converted to kilobytes and milliseconds to seconds; for example, 2048000
            // bytes in 2000 ms gives 2000 / 2 = 1000 k/s.
            speed = (long) (length / 1024f / (dt.totalTime / 1000f)); // k / s
        }
        String uin;
        // A "uid" extra, even a null one, takes precedence over the logged-in user's uid.
        if (values.containsKey("uid")) {
            uin = values.get("uid");
        } else {
            uin = AccountManager.getInstance().getLoginManager().getUid();
        }
        ReportItem item = new ReportItem(uin, 1);
        item.networkType = NetworkUtils.getNetworkType(AccountManager.getInstance().getContext()).ordinal();
        item.url = DownloadUrlBuilder.getUrl(ret);
        item.userLevel = AccountManager.getInstance().getLoginManager().getLevel();
        item.retryCount = dt.retryCount;
        item.waitTime = dt.waitTime;
        item.connectTime = dt.connectTime;
        item.sendTime = dt.sendTime;
        item.receiveTime = dt.receiveTime;
        item.startTime = dt.startTime;
        item.endTime = dt.endTime;
        item.responseCode = ret.getCode();
        item.requestKey = ret.getRequest().getKey();
        item.fileName = values.get("file_name");
        // Missing keys are concatenated as the text "null".
        item.filePath = "/" + values.get("p_dir_key") + "/" + values.get("file_id");
        item.fileSize = length;
        // A non-numeric "file_type" throws NumberFormatException out of onResult, so nothing is
        // reported for that result.
        item.fileType = values.containsKey("file_type") ? Integer.parseInt(values.get("file_type")) : 0;
        item.sha = values.get("sha");
        item.speed = speed; // k / s
        item.ips = Arrays.toString(ret.getRequest().getIps());
        item.dnsTime = dt.dnsTime;
        item.concurrentCount = dt.concurrentCount;
        item.serverIp = dt.hostIp;
        item.clientIp = dt.clientIp;
        item.totalTime = dt.totalTime;
        item.redirectCount = dt.redirectCount;
        item.errorCode = dt.errorCode;
        item.strategyInfo = dt.strategyDesc;
        item.domain = DownloadUrlBuilder.getDomain(item.url, null);
        item.stackTrace = (dt.error == null) ? null : Log.getStackTraceString(dt.error);
        // Response header flags are appended directly after any details text, without a separator.
        StringBuilder sb = new StringBuilder(ret.getDetails() == null ? "" : ret.getDetails().toString());
        if (info != null) {
            sb.append("acceptType=").append(info.acceptType).append(";acceptRange=")
                    .append(info.acceptRange).append(";acceptModified=").append(info.acceptModified);
        }
        item.details = sb.toString();
        return item;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

}
