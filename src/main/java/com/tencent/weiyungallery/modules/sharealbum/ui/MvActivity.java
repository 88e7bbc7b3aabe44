/*
 * Hosts a web page for an MV item in the shared WebView and answers the page's requests by running
 * qpreview.onClientResponse scripts. The item arrives through the application object cache under
 * key 10, and its dirKey2 is the page URL. Before loading, syncCookies writes the login token,
 * user ids, feature flag and an ownership flag as cookies on the page domain. Photo picks go
 * through SelectPhotoActivity with request 233 and come back as a showImage call. The sharing
 * callbacks forward to MvPresenter.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyungallery.EmptyEvent;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.modules.share.ShareListener;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.modules.sharealbum.presenter.MvPresenter;
import com.tencent.weiyungallery.ui.activity.BaseWebViewActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.utils.DirKeyEncoder;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.wxapi.WXHelper;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

public class MvActivity extends BaseWebViewActivity implements ShareListener {

	private String url;

	/**
	 * Both starters put the item under key 10 before starting with request 1, so onCreate reads
	 * whichever item the latest call stored.
	 */
	public static void start(Activity activity,MvItem item){
		Intent intent = new Intent();
		WeiyunGalleryApplication.getInstance().getObjectCache().put(10, item);
		intent.setClass(activity, MvActivity.class);
		activity.startActivityForResult(intent, 1);
	}

	public static void startFromFragment(Fragment fragment, MvItem item){
		Intent intent = new Intent();
		WeiyunGalleryApplication.getInstance().getObjectCache().put(10, item);
		intent.setClass(fragment.getActivity(), MvActivity.class);
		fragment.startActivityForResult(intent, 1);
	}

	MvPresenter presenter;
	private MvItem item;
	private ViewGroup webContainer;
	int inputOffset;
	CommentInputView commentInput;
	int inputIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitle(R.layout.activity_web_view);
		item = (MvItem) WeiyunGalleryApplication.getInstance().getObjectCache().get(10);
		webContainer = (ViewGroup)findViewById(R.id.web_content);
		webContainer.addView(webView);
		// dirKey2 is used as the page URL. When the item or URL is missing the activity finishes
		// and returns before the presenter is created or the URL is loaded.
		url = item == null ? null : item.dirKey2;
		syncCookies();
		if(item == null || TextUtils.isEmpty(url)){
			Logger.logInfo("MvActivity", "null item");
			finish();
			return;
		}
		presenter = new MvPresenter(getHandler(), item);
		loadUrl();
		EventCenter.getInstance().registerDefault(this);
		commentInput = (CommentInputView) findViewById(R.id.comment_input_view);
		// setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it.
		// Passing false lets media on the page start without a tap.
		if ( Build.VERSION.SDK_INT >= 17 ){
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
		webView.setWebViewClient(new MvWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * Each value is read from the login manager at the time of the call, so the cookies reflect
	 * the account that is active when the page opens.
	 */
	private void syncCookies(){
		String token = AccountManager.getInstance().getLoginManager().getToken().accessToken;
		String userId = AccountManager.getInstance().getLoginManager().getUid();
		String refreshToken = AccountManager.getInstance().getLoginManager().getToken().refreshToken;
        int wyUf = AccountManager.getInstance().getLoginManager().isFeatureEnabled() ? 1: 0;
        String openId = AccountManager.getInstance().getLoginManager().getToken().openId;

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(".gallery.example", "access_token=" + token);
        cookieManager.setCookie(".gallery.example", "openid=" + openId);
        cookieManager.setCookie(".gallery.example", "wy_uf=" + wyUf);
        cookieManager.setCookie(".gallery.example", "user_id=" + userId);
        cookieManager.setCookie(".gallery.example", "refresh_token=" + refreshToken);
				cookieManager.setCookie(".gallery.example", "hzp_owner=1");
        // hzp_owner is 1 when FileOpHelper.isAccessible accepts the item and 0 otherwise. The
        // owner flag passed in comes from the cached album dir, or is false when no dir is cached.
        cookieManager.setCookie(".gallery.example", "hzp_owner=" + (!new FileOpHelper().isAccessible(item, AlbumCache.getInstance().getAlbumDir() !=null ? AlbumCache.getInstance().getAlbumDir().isOwner(): false) ? 0 : 1));

	}

	/**
	 * Decodes percent escapes and plus signs as UTF-8; for example, "a%20b+c" becomes "a b c". If
	 * the charset is rejected, the input is returned unchanged.
	 */
	public static String decodeUrl(String str){
		try {
			str = URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.logException("MvActivity", e);
		}
		return str;
	}

	int currentIndex;

	public void showImage(String fileid, int index, String thumb_url){
		// JSONObject.quote escapes the strings, so quotes inside them cannot end the literal. The
		// index is sent as a string, so index 3 gives "index": "3". The thumbnail value is the
		// large-size URL with a leading space.
		String json = "{ \"fileid\" : " + JSONObject.quote(fileid) + " , \"index\": \""+ index +"\" ," + "\"thumb_url\":" + JSONObject.quote(" " + DownloadUrlBuilder.buildThumbnailUrl(thumb_url, UIHelper.ThumbnailSpec.LARGE)) + "}";
		String js = "javascript:qpreview.onClientResponse('showImage', " + json + ");";
		Logger.logInfo("fyjs", "jason : " + json + "\n js : " + js);
		webView.loadUrl(js);
	}

	final void sendInputText(String text, int index, String methodName){
		String json = "{ \"text\" : " + JSONObject.quote(text) + " , \"index\": \""+ index +"\"}";
		// methodName is placed as-is between single quotes, and it decides which client response
		// the page handler receives.
		String js = "javascript:qpreview.onClientResponse('" + methodName + "', " + json + ");";
		Logger.logInfo("MvActivity", "inputtext_js => jason : "+ json + "\n js : " + js);
		webView.loadUrl(js);
	}

	final void sendDirKey(){
		// The page receives the encoded dirKey of the current item, not dirKey2, which serves as
		// the page URL.
		String json = "{ \"dirkey\" : "+ JSONObject.quote(DirKeyEncoder.encode(item.dirKey)) +"}";
		String js = "javascript:qpreview.onClientResponse('getDirKey', " + json + ");";
		Logger.logInfo("MvActivity", "inputtext_js => jason : "+ json + "\n js : " + js);
		webView.loadUrl(js);
	}

	final void selectPhoto(){
		// Needs a cached album dir. The request code 233 is the only one that onActivityResult
		// accepts.
		SelectPhotoActivity.start(this, AlbumCache.getInstance().getAlbumDir().albumKey, AlbumCache.getInstance().getAlbumDir().name, AlbumCache.getInstance().getAlbumDir().displayName, 233);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 233 with the custom result 1001 carries a picked photo. It is shown at the
		// slot the page last asked about, held in currentIndex.
		if(requestCode == 233 && resultCode == 1001){
			PhotoItem item = data.getParcelableExtra("selected_photo");
			if(item != null){
				showImage(item.getFileId(), currentIndex, item.thumbUrl);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().unregister(this);
	}

	@Override
	protected ViewGroup getWebContainer() {
		return webContainer;
	}

	@Override
	protected String getUrl() {
		return url;
	}


	@Subscribe
	public void finishFromScheme(EmptyEvent event){
		if(ActivityUtils.isActivityAlive(this)){
			finish();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Messages 10 and 11 both do nothing more than end the loading indicator.
		if(msg.what == 11){
			dismissLoading();
		}else if(msg.what == 10){
			dismissLoading();
		}
	}

	@Override
	public void onQqShare() {
		presenter.shareToQQ(this);
	}

	@Override
	public void onWechatShare() {
		// The friend share passes 1 as the WeChat scene, and the timeline share passes
		// WXHelper.SCENE_TIMELINE.
		presenter.shareToWeChat(this, 1);
	}

	@Override
	public void onWechatFriendsShare() {
		presenter.shareToWeChat(this, WXHelper.SCENE_TIMELINE);
	}

	@Override
	public void onQzoneShare() {
		presenter.shareToQzone(this);
	}
}
