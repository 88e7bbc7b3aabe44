/*
 * Resolves host names for OkHttp, first through OkHttp's system Dns and then, only if that yields
 * no address, through e.a with a timeout and the current network type. Failures of either step are
 * logged, not thrown, so lookup returns an empty list when both fail.
 */
package com.tencent.weiyun.downloader.http;

import android.os.SystemClock;

import com.squareup.okhttp.Dns;
import com.tencent.open.base.dns.e;
import com.tencent.weiyun.downloader.module.Logger;
import com.tencent.weiyun.downloader.module.OkNetworkState;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OkDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        List<InetAddress> resultList = new ArrayList<>();

        // 系统DNS先请求
        long systemDnsStart = SystemClock.elapsedRealtime();
        try {
            resultList.addAll(SYSTEM.lookup(hostname));
        } catch (Throwable t) {
            Logger.error("OkDns", "System dns look up failed: ", t);
        } finally {
            // 系统DNS失败时，才去请求114
            if (resultList.isEmpty()) {
                try {
                    // 总共20秒，目前统计系统使用时间
                    long systemDnsElapsed = SystemClock.elapsedRealtime() - systemDnsStart;
                    // The whole lookup has a 20 second budget with a 5 second floor. If the system
                    // lookup took 3000 ms, the fallback gets 17000 ms. If it took 18000 ms, the
                    // 2000 ms left is raised to 5000 ms.
                    long query114Timeout = 20000 - systemDnsElapsed;
                    if (query114Timeout <= 5000) {
                        // 如果比5秒小，直接用5秒
                        query114Timeout = 5000;
                    }
                    // 114请求（剩下时间超时）
                    InetAddress[] arr = e.a(hostname, query114Timeout, OkNetworkState.getInstance().getNetworkType());
                    resultList.addAll(Arrays.asList(arr));
                } catch (Throwable dns114) {
                    Logger.error("OkDns", "114 dns look up failed: ", dns114);
                }
            }
        }

        // An empty list, not an exception, is returned when both lookups fail; only a null
        // hostname throws.
        return resultList;
    }
}
