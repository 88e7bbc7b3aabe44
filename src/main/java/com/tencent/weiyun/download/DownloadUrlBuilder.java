/*
 * Provides static helpers around downloader results: getErrorCode maps a DownloadResult's task
 * stats and HTTP headers to an int error code, and getErrorMessage turns a code into display text
 * from ErrorMessages. For socket failures getErrorCode asks shouldWaitForNetwork, which compares
 * the time since the last refreshNetworkState call and the current network type with the values it
 * recorded. Those two values are static volatile fields shared by all callers. Other helpers pull
 * the URL or host from a result, test three specific codes, forward pause and resume to
 * AccountManager, and fill a size into thumbnail URLs.
 */
package com.tencent.weiyun.download;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.downloader.DownloadResult;
import com.tencent.weiyun.downloader.TaskStats;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.utils.ErrorCodeUtils;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyun.utils.NetworkUtils.NetworkType;
import com.tencent.weiyun.utils.UIHelper;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Downloader build helper.
 */
public final class DownloadUrlBuilder {

    /**
     * Captured when the class is first loaded, so AccountManager must already have a context by
     * then; refreshNetworkState replaces it.
     */
    private static volatile NetworkType networkType = NetworkUtils.getNetworkType(AccountManager.getInstance()
            .getContext());
    /**
     * Also set at class load, so the first 60 seconds after loading count as a network-change
     * window for shouldWaitForNetwork.
     */
    private static volatile long lastNetworkChangeTime = SystemClock.elapsedRealtime();

    /**
     * Get error code from DownloadResult
     * @return error code
     */
    public static int getErrorCode(DownloadResult result) {
        // 0 means success. State 1 gives 0, state 4 gives 1810002, and any other state is
        // classified by taskStats.errorCode.
        int errorCode = 0;
        TaskStats taskStats = result.getStats();
        
        switch (taskStats.resultCode) {
            case 4:
                errorCode = 1810002;
                break;
        
            case 1:
                errorCode =  0;
                break;
            
            default:
                switch (taskStats.errorCode) {  
                    case 1:
                        Logger.warn("DownloadHelper", "downloader un known exception, " + result.getRequest().getUrl()
                            + ", exception=" + taskStats.error);
                        errorCode = 1810014;
                        break;

                    case 2:
                        errorCode = 1810031;
                        break;

                    case 4:
                        Throwable exception = taskStats.error;
                        // Socket errors inside the wait window give 1810003, the same code as case
                        // 6. Outside it they fall to the IOException branch, because both socket
                        // exception types are IOExceptions. A null or non-IO throwable gives
                        // 1810014.
                        Logger.warn("DownloadHelper", "downloader exception, " + result.getRequest().getUrl() + ", " + Log.getStackTraceString(exception));
                        
                        // 网络切换时重试
                        if ((exception instanceof SocketException 
                            || exception instanceof SocketTimeoutException) 
                            && (shouldWaitForNetwork())) {
                            
                            errorCode = 1810003;
                        } else if (exception instanceof IOException) {
                            errorCode = ErrorCodeUtils.getErrorCode((IOException) exception);
                        } else {
                            errorCode = 1810014;
                        }
                        break;
                        
                    case 3:
                        int code = result.getCode();
                        
                        // 200 and 206 leave errorCode at 0, so a normal or partial-content
                        // response counts as success.
                        if (200 != code && 206 != code) {

                            // User-ReturnCode takes precedence over X-ErrNo; a non-numeric value
                            // in either header throws NumberFormatException out of this method.
                            String userReturnCode = result.getHeader("User-ReturnCode");
                            String xErrNo = result.getHeader("X-ErrNo");
                            if (userReturnCode != null) {
                                errorCode = Integer.parseInt(userReturnCode);
                                Logger.debug("DownloadHelper", "user return code=" + errorCode
                                    + ", " + result.getRequest().getUrl());
                            } else if (xErrNo != null) {
                                errorCode = Integer.parseInt(xErrNo);
                                Logger.debug("DownloadHelper", "X-ErrNo code=" + errorCode
                                    + ", " + result.getRequest().getUrl());
                            } else {
                                // Without either header the HTTP status is added to a base, so a
                                // 404 becomes 1829404 and a 503 becomes 1832503.
                                errorCode = 1829000 + code;
                                Logger.warn("DownloadHelper", "downloader http fail, "
                                    + "http statue code=" + code + ", "
                                    + result.getRequest().getUrl());
                            }
                        }
                        break;
                        
                    case 6:
                    	errorCode = 1810003;
                        break;
                        
                    case 5:
                        errorCode = 1829007;
                        Logger.warn("DownloadHelper", "downloader fail with incorrect content, "
                            + result.getRequest().getUrl());
                        break;
                        
                    default:
                        break;
                }
                break;
        }
        return errorCode;
    }

    /**
     * The caller's message comes back unchanged when the code is 0 or the message is non-empty.
     * Otherwise the code's own text is used, falling back to the 1810023 text for permission
     * errors or the 1810014 text for anything else. For example, an unmapped non-permission code
     * 1829404 yields "(1829404)" followed by the 1810014 text, and code 1810008 gets an extra line
     * suggesting another download path.
     */
    public static String getErrorMessage(int errorCode, String errorMessage) {
        String returnMessage = errorMessage;
        if (errorCode!=0 && TextUtils.isEmpty(errorMessage)) {
            String text = ErrorMessages.getInstance().messages.get(errorCode, null);
            
            if(TextUtils.isEmpty(text)){
                if (ErrorCodeUtils.isPermissionError(errorCode)) {
                    text = ErrorMessages.getInstance().messages.get(1810023);
                } else {
                    text = ErrorMessages.getInstance().messages.get(1810014);
                }
            }
            
            returnMessage = "(" + errorCode + ")" + (1810008 == errorCode ? text + "\n请尝试下载到其他路径" : text);
        }
        
        return returnMessage;
    }

    /**
     * The message for a finished download's error code.
     */
    public static String getErrorMessage(DownloadResult result) {
        return getErrorMessage(getErrorCode(result), null);
    }

    /**
     * The address the result was downloaded from.
     */
    public static String getUrl(DownloadResult result) {
        return result.getRequest().getUrl();
    }

    /**
     * The host of the url; defaultDomain when it has none.
     */
    public static String getDomain(String url, String defaultDomain) {
        // A null or empty URL, or one that parses with no host such as a bare relative path,
        // yields defaultDomain.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? defaultDomain : host;
    }

    /**
     * Is the error code returned by the download ?
     */
    static boolean isWeiyunErrorCode(int errorCode) {
        // True for exactly these three codes and false for every other value.
        return (-29150 == errorCode || -29151 == errorCode || -29152 == errorCode);
    }

    /**
     * Refresh network state.
     */
    static void refreshNetworkState() {
        // Resets the 60-second wait window and records the network type to compare against later.
        networkType = NetworkUtils.getNetworkType(AccountManager.getInstance().getContext());
        lastNetworkChangeTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns true within 60 seconds of the last refresh, or later if the network type has changed
     * since then. Example: refreshed 30 s ago gives true; 90 s ago on the same type gives false;
     * 90 s ago after a switch from Wi-Fi to mobile gives true.
     */
    private static boolean shouldWaitForNetwork() {
        boolean shouldWait = true;

        // 下载错误发生时的时间与最近一次网络切换的时间之差
        long duration = SystemClock.elapsedRealtime() - lastNetworkChangeTime;
        Logger.debug("DownloadHelper", "change wait time = " + duration);

        // 距离网络切换已超过60秒且网络类型未变化时，不再等待
        if (60000 <= duration) {
            NetworkType networkAfterError = NetworkUtils.getNetworkType(AccountManager.getInstance()
                    .getContext());

            if (networkType.equals(networkAfterError)) {
                shouldWait = false;
            }
        }

        return shouldWait;
    }

    /**
     * Both pause and resume only forward to AccountManager, which acts on all downloads.
     */
    static void pauseAllDownloads() {
        AccountManager.getInstance().pauseAllDownloads();
    }

    static void resumeAllDownloads() {
        AccountManager.getInstance().resumeAllDownloads();
    }
    
    /**
     * Replaces every "haozp_size" placeholder with the spec's size, so if getSpecSize returned
     * 128, ".../haozp_size/a" becomes ".../128/a". Null or empty input is returned as is.
     */
    public static String buildThumbnailUrl(String thumbUrl, UIHelper.ThumbnailSpec thumbSpec) {
        String newUrl = thumbUrl;
        
        if (!TextUtils.isEmpty(thumbUrl)) {
            String replacedSizeStr = "haozp_size";
            String sizeStr = String.valueOf(UIHelper.getSpecSize(thumbSpec));
            
            newUrl =  thumbUrl.replace(replacedSizeStr, sizeStr);
        }
        return newUrl;
    }

}
