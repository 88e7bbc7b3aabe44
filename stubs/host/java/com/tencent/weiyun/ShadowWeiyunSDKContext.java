// Stand-in for the native cloud SDK (libWeiyunSDK): the answer channel of WeiyunSDKContext.
package com.tencent.weiyun;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WeiyunSDKContext.class)
public class ShadowWeiyunSDKContext {

    @Implementation
    protected void recvResponse(int code, byte[] data, long requestTime, int requestId) {
        ShadowWeiyunNative.onResponse(code, data, requestId);
    }
}
