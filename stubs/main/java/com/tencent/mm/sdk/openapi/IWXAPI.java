// Stand-in for the WeChat SDK's API handle (registration part).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
