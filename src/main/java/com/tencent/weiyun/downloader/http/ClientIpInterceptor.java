/*
 * Network interceptor that proceeds with the request and then adds the connection's local IP,
 * remote IP and remote port to the response. The values go into the ok-client-ip, ok-host-ip and
 * ok-host-port headers.
 */
package com.tencent.weiyun.downloader.http;

import android.text.TextUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.Socket;

/**
 * 获取本地ip拦截器
 */
final class ClientIpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        String clientIp = null;
        String host = null;
        String port = null;
        // The socket is read after proceed so it reflects the connection actually used. The port
        // is always filled in when the socket is connected, so the headers are added exactly in
        // that case.
        Socket socket = chain.connection().getSocket();
        if (socket != null && socket.isConnected()) {
            clientIp = socket.getLocalAddress().getHostAddress();
            host = socket.getInetAddress().getHostAddress();
            port = Integer.toString(socket.getPort());
        }

        // 当以上内容至少一种存在时，重新组装response
        if (response != null && (!TextUtils.isEmpty(clientIp) || !TextUtils.isEmpty(host) || !TextUtils.isEmpty(port))) {
            response = response.newBuilder().header("ok-client-ip", clientIp).header("ok-host-ip", host).
                    header("ok-host-port", port).build();
        }

        return response;
    }
}
