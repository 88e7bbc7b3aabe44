/*
 * Receives the outcome of a download url request, tagged with the job's offset value.
 */
package com.tencent.weiyun.download.listener;

import com.tencent.weiyun.download.DownloadServerInfo;

/**
 * 说明：报文请求回调
 */
public interface UrlFetchListener {

    void onSuccess(long offset, DownloadServerInfo serverInfo);

    void onError(long offset, int errorCod, String errorMsg);

}
