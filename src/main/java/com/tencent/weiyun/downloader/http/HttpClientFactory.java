/*
 * Builds OkHttp clients from HttpOptions, falling back to the defaults when given null. Each
 * client gets the options' pool and timeouts, OkDns, and exactly one ClientIpInterceptor.
 * closeResponse closes a response body and logs any IOException instead of throwing it.
 */
package com.tencent.weiyun.downloader.http;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.tencent.weiyun.downloader.module.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    private static final OkHttpClient sharedClient = new OkHttpClient();

    public static OkHttpClient create(HttpOptions conf) {
        if (null == conf) {
            conf = HttpOptions.DEFAULT;
        }

        OkHttpClient client = null;
        // With reuseSharedClient set, every call returns the same static client and overwrites its
        // pool, timeouts and Dns, so the latest options apply to everyone holding it.
        if (conf.reuseSharedClient) {
            client = sharedClient;
        } else {
            client = new OkHttpClient();
        }

        client.setConnectionPool(new ConnectionPool(conf.maxIdleConnections, conf.keepAliveMillis));
        client.setConnectTimeout(conf.connectTimeoutMillis, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(conf.writeTimeoutMillis, TimeUnit.MILLISECONDS);
        client.setReadTimeout(conf.readTimeoutMillis, TimeUnit.MILLISECONDS);

        client.setDns(new OkDns());

        // 添加拦截器
        synchronized (client) {
            // The check and the add run under the client's lock, so repeated calls on the shared
            // client never add a second interceptor.
            boolean hasClientIpInterceptor = false;
            for (Object interceptor : client.networkInterceptors()) {
                if (interceptor instanceof ClientIpInterceptor) {
                    hasClientIpInterceptor = true;
                    break;
                }
            }
            if (!hasClientIpInterceptor) {
                client.networkInterceptors().add(new ClientIpInterceptor());
            }
        }

        return client;
    }

    public static void closeResponse(Response response) {
        if (null != response && null != response.body()) {
            try {
                response.body().close();
            } catch (IOException e) {
                Logger.error("OkHttpUtil", "closeResponse() failed.", e);
            }
        }
    }
}
