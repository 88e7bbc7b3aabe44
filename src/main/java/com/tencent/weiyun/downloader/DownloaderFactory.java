package com.tencent.weiyun.downloader;

import android.content.Context;

import com.tencent.weiyun.downloader.utils.LazySingleton;

/**
 * Factory used by the lazy singleton to build DownloadModule.
 */
final class DownloaderFactory extends LazySingleton<DownloadModule, Context> {

    @Override
    protected DownloadModule create(Context args) {
        return new DownloadModule(args);
    }
}
