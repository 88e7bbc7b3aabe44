/*
 * Builds a WeChat web-page message from a URL, title, description and thumbnail bytes, and sends
 * it through the given IWXAPI. The checks come first. A missing WeChat app throws
 * WxAppNotInstalledException. A Moments request to a WeChat whose supported API level is below
 * TIMELINE_SUPPORTED_API throws WxAppNotSupportTimelineException. The request is built only after
 * both checks pass.
 */
package com.tencent.weiyungallery.wxapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sends web pages to WeChat. Callers pass scene 2 for Moments; any other value sends to a chat.
 */
public class WXHelper {
    public static final int SCENE_TIMELINE = 2;

    /** First WeChat API level that can post to Moments. */
    private static final int TIMELINE_SUPPORTED_API = 0x21020001;

    public static class WxAppNotInstalledException extends Exception {
    }

    public static class WxAppNotSupportTimelineException extends Exception {
    }

    public static boolean shareWebpage(IWXAPI api, String url, byte[] thumb, int scene, String title, String desc)
            throws WxAppNotInstalledException, WxAppNotSupportTimelineException {
        if (!api.isWXAppInstalled()) {
            throw new WxAppNotInstalledException();
        }
        boolean timeline = scene == SCENE_TIMELINE;
        if (timeline && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_API) {
            throw new WxAppNotSupportTimelineException();
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        message.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time makes the transaction tag differ between sends; two sends
        // in the same millisecond get the same tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Returns sendReq's own result; the user finishes the share later inside WeChat.
        return api.sendReq(req);
    }
}
