// Stand-in for the QQ SDK's DNS helper (com.tencent.open.base.dns.e): resolves through the system resolver.
package com.tencent.open.base.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class e {
    /** All addresses of host; the timeout and network type are not used by the system resolver. */
    public static InetAddress[] a(String host, long timeoutMillis, int networkType) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
