/*
 * Lazily creates the shared OkHttp client through HttpClientFactory, passing null options.
 */
package com.tencent.weiyun.downloader;

import com.squareup.okhttp.OkHttpClient;
import com.tencent.weiyun.downloader.http.HttpClientFactory;
import com.tencent.weiyun.downloader.http.HttpOptions;
import com.tencent.weiyun.downloader.utils.LazySingleton;

final class OkHttpClientCreator extends LazySingleton<OkHttpClient, Void> {
    @Override
    protected OkHttpClient create(Void param) {
        return HttpClientFactory.create((HttpOptions) null);
    }
}
