/*
 * Sends a titled, described link to QQ, Qzone, WeChat or WeChat Moments. The QQ and Qzone paths
 * fill a Bundle and hand it to a Tencent SDK instance created per call with the account config's
 * QQ app id. They also pass a listener that forwards results to the ShareCallback. The WeChat
 * paths first resolve a thumbnail: the default drawable when thumbUrl is empty, otherwise an
 * asynchronous bitmap load whose ThumbnailTarget compresses the image and calls sendToWechat.
 * sendToWechat builds a WeChat API object and shares a webpage, logging instead of rethrowing when
 * WeChat is missing or lacks timeline support.
 */
package com.tencent.weiyungallery.modules.share;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.ThumbnailUtils;
import com.tencent.weiyungallery.wxapi.WXBitmapUtils;
import com.tencent.weiyungallery.wxapi.WXHelper;
import com.tencent.weiyungallery.wxapi.WXHelper.WxAppNotInstalledException;
import com.tencent.weiyungallery.wxapi.WXHelper.WxAppNotSupportTimelineException;

import corona.graffito.Graffito;

import java.util.ArrayList;

public class ShareHelper {

    /**
     * 发送默认缩略图的微信分享
     *
     * @param scene
     */
    void sendWechatWithDefaultThumb(String title, String desc, String url, Activity activity, int scene) {
        // Decodes the bundled default photo drawable, compresses it for WeChat and shares it. It
        // is used when there is no thumbnail URL and when loading or compressing one fails.
        Resources res = activity.getResources();
        final byte[] thumb = WXBitmapUtils.compressForWeixin(
                ThumbnailUtils.decodeThumbnail(res, R.drawable.ic_default_photo), false);
        sendToWechat(title, desc, url, thumb, scene);
    }

    public void shareToQzone(Activity activity, String title, String desc, String url, String thumbUrl,
                          ShareCallback callback) {
        // The single thumbnail URL becomes the whole image list, and sendQzoneShare also sends the
        // same string as the local image field.
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(thumbUrl);
        sendQzoneShare(activity, title, desc, url, thumbUrl, imageList, activity.getString(R.string.app_name), callback);
    }

    public void sendQzoneShare(Activity activity, String title, String desc, String url, String thumbUrl, ArrayList<String> imageList, String appName, ShareCallback callback) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", imageList);
        params.putString("appName", appName);
        params.putString("imageLocalUrl", thumbUrl);
        params.putInt("req_type", 1);

        // A new Tencent instance is created on every share rather than kept in a field.
        Tencent mTencent = Tencent.createInstance(AccountManager.getInstance().getConfig().qqAppId,
                activity);

        mTencent.shareToQzone(activity, params, new QqShareListener(this, callback));
    }

    /**
     * QQ分享
     *
     * @param activity  activity
     * @param title     标题
     * @param desc      描述
     * @param url       链接
     * @param thumbUrl  缩略图链接
     * @param callback  分享回调
     */
    public void shareToQq(Activity activity, String title, String desc, String url, String thumbUrl, ShareCallback callback) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        //分享的标题
        params.putString("title", title);
        //分享的消息摘要
        params.putString("summary", desc);
        //点击后跳转的链接
        params.putString("targetUrl", url);
        //要分享的图片
        if (!TextUtils.isEmpty(thumbUrl)) {
            // Only a non-empty thumbUrl is sent, so a share without a thumbnail carries no image
            // key at all; the Qzone path instead always adds it to imageList.
            params.putString("imageUrl", thumbUrl);
        }
        //分享的应用名称
        params.putString("appName", activity.getResources().getString(R.string.app_name));
        //分享额外选项
        params.putInt("cflag", 2);

        Tencent mTencent = Tencent.createInstance(AccountManager.getInstance().getConfig().qqAppId,
                activity);

        // The SDK's results reach callback through this listener, but a user cancel reaches
        // neither callback method.
        mTencent.shareToQQ(activity, params, new QzoneShareListener(this, callback));
    }

    /**
     * 微信分享
     *
     * @param activity  activity
     * @param title     标题
     * @param desc      描述
     * @param url       链接
     * @param thumbUrl  缩略图链接
     * @param callback  分享回调
     */
    public void shareToWechat(Activity activity, String title, String desc, String url, String thumbUrl,
                              ShareCallback callback) {
        // Passes scene 1 directly, whereas the timeline variant uses the WXHelper constant.
        loadThumbAndShare(activity, title, desc, url, thumbUrl, 1, callback);
    }

    /**
     * 朋友圈分享
     *
     * @param activity  activity
     * @param title     标题
     * @param desc      描述
     * @param url       链接
     * @param thumbUrl  缩略图链接
     * @param callback  分享回调
     */
    public void shareToWechatTimeline(Activity activity, String title, String desc, String url, String thumbUrl,
                                      ShareCallback callback) {
        loadThumbAndShare(activity, title, desc, url, thumbUrl, WXHelper.SCENE_TIMELINE, callback);
    }


    /**
     * 加载缩略图并分享
     *
     * @param activity  activity
     * @param title     分享标题
     * @param desc      分享描述
     * @param url       分享链接
     * @param thumbUrl  缩略图链接
     * @param scene     微信分享类型
     * @param callback  分享回调
     */
    public void loadThumbAndShare(Activity activity, String title, String desc, String url, String thumbUrl,
                           int scene, ShareCallback callback) {
        // With no url, nothing is shared and the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // With no thumbUrl, the default thumbnail is shared instead.
        if (TextUtils.isEmpty(thumbUrl)) {
            sendWechatWithDefaultThumb(title, desc, url, activity, scene);
            // Completion is reported as soon as the send returns. sendToWechat catches and logs
            // its WeChat exceptions, so they never reach the callback.
            callback.onComplete();
            return;
        }

        // Loads the thumbnail asynchronously at no more than 90 by 90. ThumbnailTarget handles
        // both success and failure and carries everything needed to send the share later.
        Graffito.with(activity).loadBitmap().from(thumbUrl)
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                .atMost(90, 90)
                .into(new ThumbnailTarget(this, title, desc, url, activity, scene, callback));
    }


    public void sendToWechat(String title, String desc, String url, final byte[] thumb, int scene) {
        // The API object is built from the application instance on each call, not from the
        // activity passed to the share methods.
        final IWXAPI wxAPI = WXAPIFactory.createWXAPI(WeiyunGalleryApplication.getInstance(), "YOUR_WX_APP_ID", false);
        try {
            WXHelper.shareWebpage(wxAPI, url, thumb, scene, title, desc);
        } catch (WxAppNotInstalledException e) {
            Logger.logInfo("shareHelper", e.toString());
            e.printStackTrace();
        } catch (WxAppNotSupportTimelineException e) {
            Logger.logInfo("shareHelper", e.toString());
            e.printStackTrace();
        }
    }

}
