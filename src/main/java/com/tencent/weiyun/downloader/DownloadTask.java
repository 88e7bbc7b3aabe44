/*
 * Runs one download job: it checks a local cache first, then loops over retry strategies that
 * rewrite the URL's host and port, issuing one OkHttp call per attempt. The loop ends when an
 * attempt succeeds, the task is cancelled, the network is lost or the retry budget runs out. Each
 * attempt's outcome is written into a shared TaskStats and ResponseBuilder. Data requests (type 0)
 * save bodies through TmpFileHandler, while stream requests (type 1) hand the open body to the
 * caller. Static counters shared by all tasks feed statistics and strategy reports, and the
 * listener hears a result after each attempt unless it reports itself cancelled.
 */
package com.tencent.weiyun.downloader;

import android.os.SystemClock;
import android.text.TextUtils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.http.OkHeaders;
import com.tencent.weiyun.downloader.http.HttpClientFactory;
import com.tencent.weiyun.downloader.module.CacheFileHandler;
import com.tencent.weiyun.downloader.module.Logger;
import com.tencent.weiyun.downloader.module.OkNetworkState;
import com.tencent.weiyun.downloader.module.TmpFileHandler;
import com.tencent.weiyun.downloader.strategy.RetryStrategy.StrategyInfo;
import com.tencent.weiyun.downloader.utils.DownloaderUtils;
import com.tencent.weiyun.downloader.utils.ResponseInputStream;
import com.tencent.weiyun.downloader.utils.task.Task;
import com.tencent.weiyun.downloader.utils.task.TaskControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class DownloadTask implements Task {

    private final DownloadConfig config;
    private final DownloadRequest request;

    private final HttpUrl url;
    /**
     * Uptime in ms at construction; waitTime and totalTime are both measured from it.
     */
    private long startTime;
    /**
     * Shared by all tasks: incremented by the enqueuing code before submission and decremented
     * when execute finishes. Whether it exceeds 1 is passed to the strategy's reportResult.
     */
    private volatile static int runningCount = 0;

    /**
     * Call of the attempt in flight, kept so cancel() from another thread can abort it.
     */
    private Call currentCall;
    /**
     * retryCount is pre-incremented by hasRetriesLeft at the end of each pass. With maxRetries 8
     * the loop makes at most 8 passes: after the eighth, 8 < 8 is false.
     */
    private int maxRetries = 8;
    private int retryCount = 0;
    //current concurrent count(downloader level)
    private volatile static int concurrentCount = 0;

    @Override
    public Object run(TaskControl control) {
        return execute(control);
    }

    /**
     * Rejects a null config or request, or a URL OkHttp cannot parse, with an AssertionError
     * rather than a checked exception.
     */
    public DownloadTask(DownloadConfig config, DownloadRequest request, boolean highPriority) {
        if (config == null || request == null || HttpUrl.parse(request.getUrl()) == null) {
            throw new AssertionError("DownloadTask constructed failed with invalid params.");
        }
        // Uptime when the task was built, so waitTime in execute counts time spent queued before
        // running.
        startTime = SystemClock.uptimeMillis();
        this.config = config;
        this.request = request;
        this.url = HttpUrl.parse(request.getUrl());
    }

    protected long getStartTime() {
        return startTime;
    }

    protected static void incrementRunningCount() {
        runningCount++;
    }

    protected static void decrementRunningCount() {
        runningCount--;
    }

    /**
     * Returns early with resultCode 4 when already cancelled, or 1 on a cache hit. Otherwise it
     * performs the attempts and, on failure, re-checks cancellation and then the network. Because
     * the network check runs second, an unavailable network (resultCode 2, errorCode 6) overrides
     * a cancelled code. The result is built from the same wrapper the attempts filled.
     */
    public DownloadResult execute(TaskControl control) {
        concurrentCount++;
        TaskStats stats = new TaskStats();
        ResponseBuilder wrapper = new ResponseBuilder().setRequest(request).addStats(stats);
        // Time spent between construction and the start of execution, i.e. time queued.
        stats.waitTime = SystemClock.uptimeMillis() - startTime;

        if (checkCancelled(control, stats) || hitFileCache(wrapper, stats)) {
            return wrapper.build();
        }

        control.setState(2);
        // Wall-clock bounds of the whole request phase; the endTime set below replaces the
        // per-attempt value fillStatistics wrote.
        stats.startTime = System.currentTimeMillis();
        doRequests(control, wrapper, stats);

        {
            stats.endTime = System.currentTimeMillis();
            // Final re-check so the result code reflects why the attempts stopped.
            if (!stats.isSuccess()) {
                checkCancelled(control, stats);
                checkNetworkUnavailable(stats);
            }
            TaskListener taskListener = config.getListener();
            if (taskListener != null && taskListener.isCancelled()) {
                taskListener.onResult(wrapper.build());
            }

            concurrentCount--;
            decrementRunningCount();
            onComplete();
        }

        return  wrapper.build();
    }

    /**
     * response为空，有以下几种异常情况：
     * httpStatus不在合法范围（200,206），
     * 校验文件hash或length失败，
     * 读出来的媒体类型不支持
     */
    private void doRequests(TaskControl control, ResponseBuilder wrapper, TaskStats stats) {

        // Computed once from the original URL, not from the strategy-rewritten one.
        stats.hash = DownloaderUtils.combineHash(url.toString(), wrapper);
        StrategyInfo strategyInfo = null;
        Request request = null;
        Call call;
        Response response = null;

        // Each pass is one attempt. The condition stops on cancellation or lost network, and the
        // stats are already marked with the matching codes when it does.
        while (!checkCancelled(control, stats) && !checkNetworkUnavailable(stats)) {
            long startTime = SystemClock.uptimeMillis();
            // The strategy gets the previous attempt's info and the retry count to choose the next
            // host and port. A null result means none is available for this pass, which still uses
            // up one retry.
            strategyInfo = config.getStrategy().nextStrategy(strategyInfo, retryCount);
            if (strategyInfo == null) {
                if (!hasRetriesLeft()) {
                    return;
                }
                continue;
            }
            // Per-attempt stats start fresh. resultCode 3 stays in place when an attempt gives up
            // without setting a verdict, as the media-type and missing-body branches do.
            stats.reset();
            stats.resultCode = 3;
            stats.retryCount++;
            stats.strategyDesc = strategyInfo.toString();
            // Time spent choosing the strategy, measured from this pass's uptime start.
            stats.strategyTime = SystemClock.uptimeMillis() - startTime;

            HttpUrl realUrl = applyStrategy(url, strategyInfo);

            // Derived from the previous attempt's request, so the tag and caller headers are added
            // once; only the URL and temp-file headers change.
            request = buildRequest(request, realUrl);
            /*make an OkCalll, may be canceled*/
            call = config.getClient().newCall(request);
            currentCall = call;

            //////////////////real network begin///////////////////
            ResponseInfo info = null;
            // Labeled block: break attempt skips the rest of the try but still runs finally, then
            // falls through to the retry check. Only the success path returns from the method.
            attempt:
            try {
                response = call.execute();
                if (response == null) {
                    stats.errorCode = 3;
                    stats.resultCode = 2; // failed
                    break attempt;
                }

                info = parseResponseInfo(request, response);
                // Code, headers and parsed info go into the wrapper before validation, so failed
                // attempts still report what the server sent.
                wrapper.withCode(response.code()).withHeaders(response.headers()).withResponseType(info);

                if (response.body() != null) {
                    wrapper.withBodyInfo(response.body().toString());
                }
                int code = response.code();
                // Only 200 and 206 are accepted. For a data request any other code clears the temp
                // file for this key.
                if (code != 200 && code != 206) {
                    stats.errorCode = 3;
                    stats.resultCode = 2; // failed
                    if (this.request.getType() == 0) { // data request
                        config.getTmpFileHandler().clear(this.request.getKey());
                    }
                    break attempt;
                }
                if (this.request.getType() == 1) { // stream request
                    if (response.body() != null) {
                        // Compares the request's Accept header with the response content type. A
                        // mismatch leaves resultCode at 3 and moves on to the next attempt.
                        if (DownloaderUtils.isContentTypeCompatible(info.acceptType, info.contentType)) {
                            // A stream result takes over the open response. That is why the
                            // finally closes the response only for data requests or failed attempts.
                            wrapper.stream(ResponseInputStream.wrap(response, response.body().byteStream()));
                            stats.resultCode = 1; // success
                        } else {
                            Logger.warn(this.request.getKey() + " no match media type, accept type=" + info.acceptType + ", content type=" + info.contentType);
                            break attempt;//retry
                        }
                    } else {
                        Logger.warn(this.request.getKey() + " response no body");
                        break attempt;//retry
                    }
                } else {
                    TmpFileHandler handler = config.getTmpFileHandler();
                    // Lets the temp-file handler judge the response for this key, host, code and
                    // info. A rejection clears the temp file and records errorCode 5.
                    if (!handler.isValidResponse(this.request.getKey(), url.host(), code, info)) {
                        stats.errorCode = 5;
                        stats.resultCode = 2; // failed
                        handler.clear(this.request.getKey());
                        break attempt;
                    }

                    // Writes the body through the handler, passing the configured event handler. A
                    // failure during the save is reported through stats.errorCode, which is
                    // checked next.
                    handler.saveResponse(this.request, response, stats, info, config.getEventHandler());

                    if (stats.errorCode != 0) {
                        stats.resultCode = 2; // failed
                        break attempt;
                    } else {
                        stats.resultCode = 1; // success
                    }
                }

                // Returning here still runs finally, but skips the retry check.
                return;//succeed
            } catch (IOException e) {
                Logger.error("call execute error:", e);
                stats.error = e;
                stats.errorCode = 4;
                stats.resultCode = 2; // failed
            } finally {
                // Runs after every attempt, success or failure, to record stats, report to the
                // strategy, commit or close, log and notify.
                final boolean succeed = stats.isSuccess();
                if (!succeed)
                    checkCancelled(control, stats);
                fillStatistics(stats, response);
                stats.concurrentCount = concurrentCount;

                // Tells the strategy whether this host and port worked; the last flag says whether
                // other tasks were running at the same time.
                config.getStrategy().reportResult(strategyInfo, succeed, runningCount > 1);

                // A failed data attempt still commits through the handler, passing the partial
                // file path and the parsed info. That info is null if the call threw or returned
                // nothing.
                if (!succeed && this.request.getType() == 0) {
                    config.getTmpFileHandler()
                            .commit(this.request.getKey(), url.host(), stats.tmpPath, info);
                }

                // A successful stream result owns the response, so it is left open; every other
                // case closes it here.
                if (this.request.getType() == 0 || !succeed)
                    HttpClientFactory.closeResponse(response);

                //do logging
                String logcat = new StringBuilder("succeed==" + succeed).append(": ")
                        .append("url=").append(url.toString()).append(", ")
                        .append("strategy=").append(stats.strategyDesc).append(", ")

                        /* for network log */
                        .append("realUrl=").append(realUrl.toString()).append(", ")
                        .append("realPort=").append(realUrl.port()).append(", ")
                        .append("dns=").append(stats.dns).append(", ")
                        .append("clientIp=").append(stats.clientIp).append(", ")
                        .append("hostIp=").append(stats.hostIp).append(", ")
                        .append("apn=").append(stats.apn).append(", ")
                        .append("recvTime=").append(stats.receiveTime).append(", ")
                        .append("recvSize=").append(info == null ? 0 : info.recvSize).append(", ")
                        .append("contentType=").append(info == null ? 0 : info.contentType).append(", ")
                        .append("wholeRange=").append(info == null ? 0 : info.wholeRange).append(", ")
                        .append("startRange=").append(info == null ? 0 : info.startRange).append(", ")
                        /* for network log(end) */

                        .append("retry=").append(stats.retryCount).append(", ")
                        .append("concurrent=").append(stats.concurrentCount).append(", ")
                        .append("threadId=").append(Thread.currentThread().getId()).toString();
                if (succeed) {
                    Logger.verbose(logcat);
                } else {
                    Logger.error(logcat);
                }

                TaskListener taskListener = config.getListener();
                // The listener gets the result of every attempt, not only the last one.
                if (taskListener != null && !taskListener.isCancelled()) {
                    taskListener.onResult(wrapper.build());
                }
            }
            if (!hasRetriesLeft()) {
                return;
            }
        }
    }

    /**
     * Pre-increments: the first call turns retryCount 0 into 1 and returns true; the eighth makes
     * it 8 and returns false.
     */
    private boolean hasRetriesLeft() {
        return ++retryCount < maxRetries;
    }

    private HttpUrl applyStrategy(HttpUrl url, StrategyInfo info) {
        return url.newBuilder()
                .host(info.host)
                .port(info.port)
                .build();
    }

    private Request buildRequest(Request last, HttpUrl url) {
        Request.Builder builder = last == null ? new Request.Builder() : last.newBuilder();

        builder.url(url);
        //first time build, header and tag are null, add them only once
        if (last == null) {
            builder.tag(config.getTag());
            if (this.request.getHeaders() != null) {
                for (Map.Entry<String, String> entry : this.request.getHeaders().entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        // Temp-file headers are recomputed every attempt from key, host, offset, length and mode.
        // header() replaces rather than appends, so a same-named value from the previous attempt
        // is overwritten.
        Headers headers = (config.getTmpFileHandler())
                .getHeaders(this.request.getKey(),
                        this.url.host(),
                        this.request.getOffset(),
                        this.request.getLength(),
                        this.request.getMode());

        if (headers != null)
            for (String name : headers.names()) {
                builder.header(name, headers.get(name));
            }

        return builder.build();
    }

    /**
     * Collects what the later checks and the log need from both sides of the exchange.
     * Content-Range parse errors are logged and leave those fields at their defaults.
     */
    private ResponseInfo parseResponseInfo(Request request, Response response) {
        ResponseInfo info = new ResponseInfo();
        /////////////parse request info///////////////
        if (request != null) {
            info.acceptType = request.header("Accept");
            String rangeValue = request.header("Range");
            if (!TextUtils.isEmpty(rangeValue)) {
                // Keeps the text between the last '=' and the last '-': bytes=100- gives 100, and
                // bytes=100-199 also gives 100.
                rangeValue = rangeValue.substring(rangeValue.lastIndexOf('=') + 1, rangeValue.lastIndexOf('-'));
            }
            info.rangeStart = TextUtils.isEmpty(rangeValue) ? 0 : Long.parseLong(rangeValue);
        }
        /////////////parse response info(begin)////////////////
        if (response != null) {
            if (response.body() != null) {
                // The body's media type wins, normalised to type/subtype without parameters; the
                // Content-Type header is used only when it is missing.
                MediaType type = response.body().contentType();
                if (type != null) {
                    info.contentType = type.type() + "/" + type.subtype();
                    info.contentType = info.contentType.trim();
                }
                try {
                    info.contentLength = response.body().contentLength();
                } catch (IOException e) {
                    info.contentLength = 0;
                    Logger.error("get contentLength failed:", e);
                }
            }

            if (TextUtils.isEmpty(info.contentType)) {
                String contentType = response.header("Content-Type", null);
                if (!TextUtils.isEmpty(contentType)) {
                    info.contentType = contentType.trim();
                }
            }
            // A length of 0 falls back to the Content-Length header; OkHttp's -1 for an unknown
            // length does not.
            if (info.contentLength == 0) {
                String length = response.header("Content-Length", null);
                if (!TextUtils.isEmpty(length)) {
                    info.contentLength = Long.parseLong(length.trim());
                }
            }

            info.noCache = response.cacheControl().noCache();
            // Size is a non-standard header, read as 0 when absent.
            info.size = Long.parseLong(response.header("Size", "0"));
            info.lastModified = response.header("Last-Modified", null);

            // Example: bytes 0-99/1000 gives wholeRange 1000; then the text from the first digit
            // up to '/', 0-99, splits at '-' into startRange 0 and endRange 99. A total of *
            // throws, is caught and logged, and leaves all three unset.
            String contentRange = response.header("Content-Range", null);
            if (!TextUtils.isEmpty(contentRange)) {
                int second = contentRange.indexOf('/');
                int start = DownloaderUtils.indexOfFirstDigit(contentRange);
                try {
                    if (second > 0 && second < contentRange.length()) {
                        info.wholeRange = Long.parseLong(contentRange.substring(second + 1)); //throws NumberFormatException
                        // The first digit must sit after index 0, so a value that starts with a
                        // digit yields only wholeRange.
                        if (start > 0 && start < second) {
                            contentRange = contentRange.substring(start, second);
                            if (!TextUtils.isEmpty(contentRange)) {
                                int index = contentRange.indexOf('-');
                                if (index > 0 && index < contentRange.length()) {
                                    info.startRange = Long.parseLong(contentRange.substring(0, index));
                                    info.endRange = Long.parseLong(contentRange.substring(index + 1));
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    Logger.error("get whole range failed:", e);
                }
            }
        }
        /////////////parse response info(end)////////////////

        return info;
    }

    /**
     * Fills network details only when a response exists. totalTime is measured from task
     * construction, so it includes queue wait and all earlier attempts.
     */
    private void fillStatistics(TaskStats stats, Response response) {
        if (stats != null && response != null) {
            /*---------------------pretty logging begin--------------------*/
            stats.endTime = System.currentTimeMillis();
            stats.totalTime = SystemClock.uptimeMillis() - startTime;

            // Client IP prefers the Client-Ip header, then ok-client-ip.
            stats.clientIp = response.header("Client-Ip", null);
            if (TextUtils.isEmpty(stats.clientIp)) {
                stats.clientIp = response.header("ok-client-ip", null);
            }

            stats.hostIp = response.header("ok-host-ip", null);
            stats.hostPort = response.header("ok-host-port", null);
            stats.host = url.host();

            stats.dns = OkNetworkState.getInstance().getDns();
            stats.apn = OkNetworkState.getInstance().getApn();

            // OkHttp stamps these headers with send and receive times in ms; their difference is
            // the receive time.
            String startTime = response.header(OkHeaders.SENT_MILLIS);
            String endTime = response.header(OkHeaders.RECEIVED_MILLIS);
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                stats.receiveTime = Long.valueOf(endTime) - Long.valueOf(startTime);
            }
        }
    }

    /**
     * Records resultCode 4 as a side effect, so callers can use it inside conditions and still
     * have the code set.
     */
    private boolean checkCancelled(TaskControl control, TaskStats stats) {
        if (control.isCancelled()) {
            stats.resultCode = 4; // cancelled
            return true;
        }
        return false;
    }

    /**
     * Records failure with errorCode 6 as a side effect, for the same use in conditions.
     */
    private boolean checkNetworkUnavailable(TaskStats stats) {
        if (!OkNetworkState.getInstance().isAvailable()) {
            stats.resultCode = 2; // failed
            stats.errorCode = 6;
            return true;
        }
        return false;
    }

    /**
     * Stream requests hit only when the cached file exists and can be opened; they get a stream
     * not tied to any response. Data requests hit on any non-empty cache path without opening it.
     * A hit records the path in stats.tmpPath.
     */
    private boolean hitFileCache(ResponseBuilder wrapper, TaskStats stats) {
        boolean hit = false;
        CacheFileHandler cacheFileHandler = config.getCacheHandler();
        if (cacheFileHandler != null) {
            String cachePath = cacheFileHandler.getCachePath(request.getKey());
            if (!TextUtils.isEmpty(cachePath)) {
                if (this.request.getType() == 1) { // stream request
                    File file = new File(cachePath);
                    if (file.exists()) {
                        try {
                            wrapper.stream(ResponseInputStream.wrap(null, new FileInputStream(file)));
                            hit = true;
                        } catch (Throwable e) {
                            Logger.error("create FileInputStream error:", e);
                        }
                    }
                } else {
                    hit = true;
                }
                if (hit) {
                    stats.tmpPath = cachePath;
                    stats.resultCode = 1; // success
                    Logger.info("Hit file cache:" + cachePath + ", url:" + this.request.getUrl());
                }
            }
        }
        return hit;
    }

    private void onComplete() {
    }

    /**
     * Reads the field once, then cancels that call, which makes its execute throw an IOException.
     * The loop stops only once the TaskControl also reports cancellation.
     */
    public void cancel() {
        Logger.verbose("downloader cancel:" + url.toString());
        Call call = currentCall;
        if (call != null)
            call.cancel();
    }
}
