/*
 * Turns the small bitmap loaded for a WeChat share into compressed thumbnail bytes and sends the
 * share. When compression gives null or the load fails, it falls back to the app's default photo
 * icon. Message 10 follows only a completed load.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.wxapi.WXBitmapUtils;

import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target.OnMeasuredListener;
import corona.graffito.source.DataFrom;

class MvShareThumbShareTarget extends SingleTarget<Bitmap> {

    final MvPresenter mvPresenter;

    final Activity activity;

    /**
     * Holds the WeChat scene passed in by shareToWeChat, not an activity request code.
     */
    final int requestCode;

    MvShareThumbShareTarget(MvPresenter mvPresenter, Activity activity, int requestCode) {
        this.mvPresenter = mvPresenter;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void requestMeasure(OnMeasuredListener onMeasuredListener) {
        onMeasuredListener.onTargetMeasured(-1, -1);
    }

    @Override
    protected void onLoadCompleted(Load<? extends Bitmap> load,
            Image<? extends Bitmap> image, DataFrom dataFrom) {
        Logger.logInfo("mvpresenter", "download thumb suc.");
        Bitmap src = image.get();
        // A null result, meaning compression failed, switches to the default thumbnail instead of
        // sharing without an image.
        byte[] thumb = WXBitmapUtils.compressForWeixin(src, false);
        if (thumb == null) {
            mvPresenter.sendToWeChatWithDefaultThumb(mvPresenter.mvItem.mvId, activity, requestCode);
        } else {
            mvPresenter.sendToWeChat(mvPresenter.mvItem.mvId, thumb, requestCode);
        }
        // 10 is sent once the send call returns, including when sendToWeChat only logged an
        // exception.
        mvPresenter.sendEmptyMessage(10);
        image.close();
    }

    @Override
    protected void onLoadFailed(Load<? extends Bitmap> load, Throwable e) {
        mvPresenter.showError("下载缩略图失败", 0);
        // The failure path reports an error yet still shares with the default thumbnail, and it
        // sends no message 10.
        mvPresenter.sendToWeChatWithDefaultThumb(mvPresenter.mvItem.mvId, activity, requestCode);
        Logger.logInfo("mvpresenter",
                "download thumb failed => ERRORMSG : " + (e == null ? "null" : e.getMessage()));
    }

}
