/*
 * Receives the asynchronous thumbnail load started by ShareHelper.loadThumbAndShare and finishes
 * the WeChat share from it. It carries the share text, link, activity, scene and callback captured
 * when the load began. On success the bitmap is compressed and sent, with the default thumbnail as
 * fallback. On failure an error is reported, and the share still goes out with the default
 * thumbnail.
 */
package com.tencent.weiyungallery.modules.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.wxapi.WXBitmapUtils;

import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target;
import corona.graffito.source.DataFrom;

class ThumbnailTarget extends SingleTarget<Bitmap> {

    final ShareHelper helper;
    final String title;
    final String desc;
    final String url;
    final Activity activity;
    final int scene;
    final ShareCallback callback;

    ThumbnailTarget(ShareHelper helper, String title, String desc, String url,
                    Activity activity, int scene, ShareCallback callback) {

        this.helper = helper;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.activity = activity;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public void requestMeasure(Target.OnMeasuredListener onMeasuredListener) {
        onMeasuredListener.onTargetMeasured(-1, -1);
    }

    @Override
    protected void onLoadCompleted(Load<? extends Bitmap> load, Image<? extends Bitmap> image, DataFrom dataFrom) {
        Logger.logInfo("shareHelper", "download thumb suc.");

        // Compression reads the bitmap, so the image is closed only after this step; a null result
        // falls back to the default thumbnail.
        final byte[] thumb = WXBitmapUtils.compressForWeixin(image.get(), false);
        if (thumb == null) {
            helper.sendWechatWithDefaultThumb(title, desc, url, activity, scene);
        } else {
            helper.sendToWechat(title, desc, url, thumb, scene);
        }


        callback.onComplete();

        image.close();
    }

    @Override
    protected void onLoadFailed(Load<? extends Bitmap> load, Throwable ex) {
        // The error is reported with code 0 before the fallback share is sent, so the callback
        // sees onError even though the share still goes ahead.
        callback.onError("下载缩略图失败:" + ex.getMessage(), 0);

        //下载缩略图失败,则获取默认的缩略图发送给微信
        helper.sendWechatWithDefaultThumb(title, desc, url, activity, scene);
        Logger.logInfo("shareHelper", "download thumb failed => ERRORMSG : " + (ex == null ? "null" : ex.getMessage()));
    }

}
