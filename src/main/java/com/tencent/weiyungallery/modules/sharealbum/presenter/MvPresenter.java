/*
 * Shares one MvItem to WeChat, QQ or Qzone. For WeChat and QQ, the item's first photo is loaded
 * through Graffito. A target class then compresses it into thumbnail bytes or saves it to a file,
 * and calls back into sendToWeChat or sendQQShare. Qzone skips the load and sends a thumbnail URL
 * built from the item.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.utils.UIHelper.ThumbnailSpec;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.ThumbnailUtils;
import com.tencent.weiyungallery.wxapi.WXBitmapUtils;
import com.tencent.weiyungallery.wxapi.WXHelper;
import com.tencent.weiyungallery.wxapi.WXHelper.WxAppNotInstalledException;
import com.tencent.weiyungallery.wxapi.WXHelper.WxAppNotSupportTimelineException;

import corona.graffito.Graffito;

import java.util.ArrayList;

/**
 * Shares one MvItem to WeChat, QQ or Qzone; results reach the UI as handler messages 10, 11 and
 * 12, or through showError.
 */
public class MvPresenter extends BasePresenter {

	/**
	 * Read directly by MvShareThumbSaveTarget and MvShareThumbShareTarget.
	 */
	MvItem mvItem;

	public MvPresenter(Handler handler, MvItem item){
		super(handler);
		this.mvItem = item;
	}

	public MvItem getMvItem() {
		return mvItem;
	}

	public void shareToWeChat(Activity activity, int scene) {
	    // The first photo is the thumbnail source, so an item with no photos is rejected with
	    // showError before any load starts.
	    if (mvItem == null || mvItem.photos == null || mvItem.photos.isEmpty()) {
	        showError("mv信息不全", 0);
	        return;
	    }
	    // atMost bounds the loaded bitmap to 90 by 90 before MvShareThumbShareTarget compresses it
	    // for WeChat.
	    int thumbW = 90;
        int thumbH = 90;

        // scene passes through the target unchanged and comes back as the scene argument of
        // sendToWeChat.
        Graffito.with(activity)
                .loadBitmap()
                .from(mvItem.photos.get(0))
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                .atMost(thumbW, thumbH)
                .into(new MvShareThumbShareTarget(this, activity, scene));
    }

    /**
     * Loads the first photo at screen size, saves it to a local file, then sends the QQ share
     * with that path.
     */
    public void shareToQQ(Activity activity){
        if (mvItem == null || mvItem.photos == null || mvItem.photos.isEmpty()) {
            showError("mv信息不全", 0);
            return;
        }

        // No size bound here: the image is loaded with the screen center-crop preset, and
        // MvShareThumbSaveTarget writes it to a file.
        Graffito.with(activity).loadBitmap().from(mvItem.photos.get(0))
        .apply(ImageLoadPresets.CENTER_CROP_SCREEN)
        .into(new MvShareThumbSaveTarget(this, activity));
    }

	void sendToWeChat(String url, byte[] thumb, int scene) {
	    IWXAPI iwxapi = WXAPIFactory.createWXAPI(WeiyunGalleryApplication.getInstance(), "YOUR_WX_APP_ID", false);
        // Both WeChat exceptions are only logged, so the UI gets no error message in either case.
        try {
            String title = "动感影集";
            // The fixed title is always used, and the MV title becomes the description. url is the
            // MV id that the targets pass in.
            String desc = mvItem.title;
            Logger.logInfo("mvpresenter", "shareToWx  : desc => " + desc);
            WXHelper.shareWebpage(iwxapi, url, thumb, scene, title, desc);
        } catch (WxAppNotInstalledException e1) {
            Logger.logInfo("mvpresenter", e1.toString());
            e1.printStackTrace();
        } catch (WxAppNotSupportTimelineException e2) {
            Logger.logInfo("mvpresenter", e2.toString());
            e2.printStackTrace();
        }
	}

	void sendToWeChatWithDefaultThumb(String url, Activity activity, int scene){
	    // Fallback used when compression returns null or the thumbnail load fails.
	    Bitmap defaultBitmap = ThumbnailUtils.decodeThumbnail(activity.getResources(),
	            R.drawable.ic_default_photo);
	    byte[] thumb = WXBitmapUtils.compressForWeixin(defaultBitmap, false);
	    sendToWeChat(url, thumb, scene);
	}

	/**
	 * imageUrl is set only for a non-empty localUrl, so a share whose thumbnail save failed
	 * still goes out without an image.
	 */
	final void sendQQShare(Activity activity, String title, String summary, String link,
            String localUrl) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);

        // link is the MV id passed by MvShareThumbSaveTarget.
        bundle.putString("targetUrl", link);
        if (!TextUtils.isEmpty(localUrl)) {
            bundle.putString("imageUrl", localUrl);
        }

        bundle.putString("appName",
                        activity.getResources().getString(R.string.app_name));
        bundle.putInt("cflag", 2);
        // A new Tencent instance is created for each share from the configured QQ app id, and
        // QQShareListener handles the outcome.
        Tencent qqShare = Tencent.createInstance(AccountManager.getInstance().getConfig().qqAppId, activity);
        qqShare.shareToQQ(activity, bundle, new QQShareListener(this));
    }

    public void shareToQzone(final Activity activity) {
        // Unlike the other share paths, a missing item returns silently without showError, and
        // photos are not needed.
        if(getMvItem() == null){
            return;
        }
        MvItem item = getMvItem();
        String title = item.title;
        if(TextUtils.isEmpty(title)){
            title = "动感影集";
        }
        // dirKey2 serves as the target URL. The small thumbnail URL is passed both as the local
        // path and as the only entry in the image list.
        String url = item.dirKey2;
        String thumbUrl = DownloadUrlBuilder.buildThumbnailUrl(item.thumbUrl, ThumbnailSpec.SMALL);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(thumbUrl);
        String summary = "动感影集 超乎你想象的强大";
        String appName = activity.getResources().getString(R.string.app_name);
        sendQzoneShare(activity, title, summary, url, thumbUrl, imageUrls, appName);
    }

	public void sendQzoneShare(Activity activity, String title, String summary,
	        String url, String imageLocalPath, ArrayList<String> imageUrls, String appName) {
		// Every argument is placed into the bundle as given, and QzoneShareListener receives the
		// result.
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", url);
		params.putStringArrayList("imageUrl",
				imageUrls);
        params.putString("appName", appName);
        params.putString("imageLocalUrl", imageLocalPath);
		params.putInt("req_type", 1);

		Tencent qqShare = Tencent.createInstance(AccountManager.getInstance()
				.getConfig().qqAppId,
				activity);

		qqShare.shareToQzone(activity, params, new QzoneShareListener(this));

	}

}
