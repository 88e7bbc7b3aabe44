package com.tencent.weiyun.downloader;

import android.content.Context;

import com.tencent.weiyun.downloader.utils.LazySingleton;

/**
 * Factory used by the lazy singleton to build Downloader2.
 */
final class DownloaderFactory extends LazySingleton<Downloader2, Context> {

    @Override
    protected Downloader2 create(Context args) {
        return new Downloader2(args);
    }
}
