/*
 * Finishes a QQ share once the album bitmap is loaded. It writes the bitmap to a hidden file in
 * the app's external cache directory and passes that file's path as the share image. Whether the
 * save worked is judged only by whether the file exists afterwards. On a failed load it shows an
 * error and shares with no image, and unlike the success path it sends no message 107.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.imageloader.ImageUtils;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target.OnMeasuredListener;
import corona.graffito.source.DataFrom;

import java.io.File;

class ThumbSaveCallback extends SingleTarget<Bitmap> {
    final QQShareCallback parent;
    final String url;

    ThumbSaveCallback(QQShareCallback parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public void requestMeasure(OnMeasuredListener listener) {
        // Reports -1 for both dimensions at once; the load's size comes from the
        // CENTER_CROP_SCREEN preset in QQShareCallback.
        listener.onTargetMeasured(-1, -1);
    }

    @Override
    protected void onLoadCompleted(Load<? extends Bitmap> load, Image<? extends Bitmap> image, DataFrom from) {
        Logger.logInfo("InvitePresenter", "download thumb suc.");
        Bitmap bitmap = image.get();
        // Description wins when non-empty, otherwise the cover URL; for example "a".hashCode() is
        // 97, giving the file ".97", and a negative hash gives a name like ".-123". The same
        // source always maps to the same file.
        int suffix = TextUtils.isEmpty(parent.presenter.albumDir.description) ?
                parent.presenter.albumDir.coverThumbUrl.hashCode() : parent.presenter.albumDir.description.hashCode();
        // hidden cache file named after the thumbnail source
        File thumbFile = new File(WeiyunGalleryApplication.getInstance().getExternalCacheDir(),
                "." + suffix);
        // The result of saveBitmap is not checked; the exists() test below decides which share to
        // send.
        ImageUtils.saveBitmap(bitmap, 80, thumbFile.getAbsolutePath());
        parent.presenter.sendEmptyMessage(107);
        image.close();
        String path = null;
        // A file left by an earlier share of the same source also passes this test.
        if (thumbFile.exists()) {
            path = thumbFile.getAbsolutePath();
            Logger.logInfo("InvitePresenter", "save thumb suc " + path);
            parent.presenter.sendQQShare(parent.activity, parent.presenter.getShareTitle(), parent.presenter.getShareSummary(), url, path);
        } else {
            Logger.logInfo("InvitePresenter", "save thumb failed ");
            parent.presenter.sendQQShare(parent.activity, parent.presenter.getShareTitle(), parent.presenter.getShareSummary(), url, null);
        }
    }

    @Override
    protected void onLoadFailed(Load<? extends Bitmap> load, Throwable cause) {
        parent.presenter.showError("下载缩略图失败", 0);
        // The share still goes out, but without an image.
        parent.presenter.sendQQShare(parent.activity, parent.presenter.getShareTitle(), parent.presenter.getShareSummary(), url, null);
        Logger.logInfo("InvitePresenter", "download thumb failed => ERRORMSG : " + (cause == null ? "null" : cause.getMessage()));
    }
}
