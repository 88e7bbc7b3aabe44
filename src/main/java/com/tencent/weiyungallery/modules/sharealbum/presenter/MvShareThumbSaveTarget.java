/*
 * Handles the bitmap loaded for a QQ share. On load it writes the bitmap at quality 80 to a file
 * named after the MV's innervationId hash, then shares with that path if the file exists, or
 * without an image otherwise. A failed load reports an error and still shares without an image.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.imageloader.ImageUtils;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target.OnMeasuredListener;
import corona.graffito.source.DataFrom;

import java.io.File;

/**
 * Receives the QQ share thumbnail and writes it to the external cache before the share is sent.
 */
class MvShareThumbSaveTarget extends SingleTarget<Bitmap> {

	/**
	 * The callbacks read mvItem through this presenter and call its sendQQShare.
	 */
	final MvPresenter mvPresenter;
	
	final Activity activity;

	MvShareThumbSaveTarget(MvPresenter mvPresenter, Activity activity) {
		this.mvPresenter = mvPresenter;
        this.activity = activity;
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
		String path = null;
		// Example: an innervationId whose hashCode is 12345 maps to the file .12345 in the
		// external cache dir, so the same MV always maps to the same name.
		int hashcode = mvPresenter.mvItem.innervationId.hashCode();
        File outputFile = new File(WeiyunGalleryApplication.getInstance().getExternalCacheDir(), "." + hashcode);
		// saveBitmap's result is not read; the exists check below decides which path follows.
		ImageUtils.saveBitmap(src, 80, outputFile.getAbsolutePath());
		// The image is closed once its bitmap has been written and before the share is sent.
		image.close();
		
		// Any file at the path is taken as a successful save.
		if(outputFile.exists()){
			path = outputFile.getAbsolutePath();
			Logger.logInfo("mvpresenter", "save thumb suc " + outputFile.getAbsolutePath());
			// The MV id is passed as the share link.
			mvPresenter.sendQQShare(activity, "动感影集", mvPresenter.mvItem.title, mvPresenter.mvItem.mvId, path);
		}else{
			Logger.logInfo("mvpresenter", "save thumb failed ");
			mvPresenter.sendQQShare(activity, "动感影集", mvPresenter.mvItem.title, mvPresenter.mvItem.mvId, null);
		}
	}

	/**
	 * The share still goes out, without an image and with a different title than the success path
	 * uses.
	 */
	@Override
	protected void onLoadFailed(Load<? extends Bitmap> load, Throwable e) {
		mvPresenter.showError("下载缩略图失败", 0);
		mvPresenter.sendQQShare(activity, "邀请您加入共享相册", mvPresenter.mvItem.title, mvPresenter.mvItem.mvId, null);
		Logger.logInfo("mvpresenter", "download thumb failed => ERRORMSG : " + (e == null ? "null" : e.getMessage()));
	}

}
