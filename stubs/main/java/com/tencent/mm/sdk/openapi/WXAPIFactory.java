// Stand-in for the WeChat SDK's factory: the handle stands for an installed WeChat that accepts the app id it was
// made for and records each message sent to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    /** Messages handed to WeChat so far, oldest first. */
    public static final List<SendMessageToWX.Req> SENT = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && id.equals(appId);
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, unlike the WeChat SDK, which checks whether WeChat is
                // installed on the device.
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0x21020001;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req.message == null || req.message.mediaObject == null) {
                    return false;
                }
                SENT.add(req);
                return true;
            }
        };
    }
}
