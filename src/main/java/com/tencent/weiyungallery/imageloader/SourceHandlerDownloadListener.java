/*
 * Turns download-engine callbacks into calls on a Source.Handler, so a finished HTTP download is
 * reported as data, as a failure or as progress. On success the handler gets the loader's
 * tempFile, so that file must hold the downloaded bytes by the time onFinished runs. Start events
 * are ignored.
 */
package com.tencent.weiyungallery.imageloader;

import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.downloader.DownloadListener;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.DownloadResult;

import corona.graffito.source.DataUnits;
import corona.graffito.source.Source;

import java.io.IOException;

class SourceHandlerDownloadListener implements DownloadListener {
    final HttpSource loader;
    final Source.Handler handler;

    SourceHandlerDownloadListener(HttpSource loader, Source.Handler handler) {
        this.loader = loader;
        this.handler = handler;
    }

    @Override
    public void onStart(DownloadRequest request) {

    }

    @Override
    public void onFinished(DownloadRequest request, boolean successful, DownloadResult result) {
        if (successful) {
            handler.handleData(loader.tempFile);
        } else {
            // A failed download becomes an IOException whose message carries the error text that
            // DownloadUrlBuilder builds from the result.
            handler.handleFailure(new IOException("error: " + DownloadUrlBuilder.getErrorMessage(result)));
        }

    }

    @Override
    public void onProgress(DownloadRequest request, long downloadSize, float percentage) {
        // Progress is reported in percent units against a maximum of 1.0, so the engine's value is
        // passed through unscaled.
        handler.handleProgress(percentage, 1.0f, DataUnits.PERCENT);
    }
}
