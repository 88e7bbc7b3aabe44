/*
 * Abstract bridge the native SDK calls for device, network and login details and for sending its
 * requests. An app subclasses it, implements sendRequest with its own networking and feeds each
 * answer back through the native recvResponse, passing back the requestTime and requestId it was
 * given. Everything except getUin must be implemented.
 */
package com.tencent.weiyun;

/**
 * What the native SDK asks of the app: device, network and login state, and the channel for its
 * requests. The app sends each request and hands the answer back with recvResponse.
 */
public abstract class WeiyunSDKContext {

    public abstract String getCachePath();

    public abstract String getDeviceId();

    public abstract String getDeviceInfo();

    /** Width, then height. */
    public abstract long[] getScreenSize();

    public abstract String getWifiBssid();

    public abstract int getNetworkType();

    /** 0 when nobody is logged in. */
    public long getUin() {
        // Not abstract, so a subclass overrides it only when it can supply a uin; the default of 0
        // signals that nobody is logged in.
        return 0;
    }

    public abstract int getLoginType();

    public abstract String getOpenID();

    public abstract String getOpenKey();

    public abstract String getAccessToken();

    public abstract String getRefreshToken();

    /** Sends request requestId made at requestTime to url. */
    public abstract void sendRequest(String url, byte[] data, long requestTime, int requestId);

    /** The answer to request requestId: code 0 with the data, or an error code with null. */
    public native void recvResponse(int code, byte[] data, long requestTime, int requestId);
}
