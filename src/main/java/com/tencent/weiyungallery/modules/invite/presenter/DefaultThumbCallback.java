/*
 * Turns the loaded album thumbnail for a WeChat share into the actual send. On success the bitmap
 * is compressed with WXBitmapUtils.compressForWeixin. If that returns null the presenter shares
 * with its bundled default thumbnail; otherwise the compressed bytes go out with the invite URL.
 * On a failed load it shows an error and falls back to the default thumbnail, so the share still
 * happens. The presenter and activity come from the WeChatSessionCallback that created it.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.graphics.Bitmap;

import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.wxapi.WXBitmapUtils;

import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target.OnMeasuredListener;
import corona.graffito.source.DataFrom;

class DefaultThumbCallback extends SingleTarget<Bitmap> {
    final WeChatSessionCallback parent;
    final String url;

    DefaultThumbCallback(WeChatSessionCallback parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public void requestMeasure(OnMeasuredListener listener) {
        // Reports -1 for both dimensions as soon as it is asked; the size cap comes from
        // atMost(90, 90) on the load built in WeChatSessionCallback.
        listener.onTargetMeasured(-1, -1);
    }

    @Override
    protected void onLoadCompleted(Load<? extends Bitmap> load, Image<? extends Bitmap> image, DataFrom from) {
        Logger.logInfo("InvitePresenter", "download thumb suc.");
        byte[] data = WXBitmapUtils.compressForWeixin(image.get(), false);
        if (data == null) {
            parent.presenter.shareWithDefaultThumb(url, parent.activity);
        } else {
            parent.presenter.sendToWeChat(url, data);
        }
        // Message 107 is sent after either branch, once the send has been issued.
        parent.presenter.sendEmptyMessage(107);
        // The image is closed only after compressForWeixin has read its bitmap.
        image.close();
    }

    @Override
    protected void onLoadFailed(Load<? extends Bitmap> load, Throwable cause) {
        parent.presenter.showError("下载缩略图失败", 0);
        // A failed download still shares, using the default thumbnail.
        parent.presenter.shareWithDefaultThumb(url, parent.activity);
        Logger.logInfo("InvitePresenter", "download thumb failed => ERRORMSG : " + (cause == null ? "null" : cause.getMessage()));
    }

}
