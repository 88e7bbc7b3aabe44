/*
 * Hosts a web template editor in a WebView and feeds it data from the app. onCreate reads the
 * album key, sets a cookie, adds the WebView to the layout and loads GalleryConfig.mvTemplateUrl,
 * finishing at once if that URL is empty. The other methods talk to the page by loading
 * javascript: URLs that call qpreview.onClientResponse with a name and a JSON object.
 * sendInputText sends text, sendDirKey sends the encoded key with the user's nickname, avatar
 * thumbnail and uid, and showImage sends a photo. selectPhoto opens SelectPhotoActivity on the
 * cached album, and onActivityResult sends the chosen photo to the page at imageIndex.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.utils.UIHelper.ThumbnailSpec;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.ui.activity.BaseWebViewActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.utils.DirKeyEncoder;
import com.tencent.weiyungallery.utils.Logger;

import org.json.JSONObject;

import vapor.event.EventCenter;

/*
 * mv模板编辑页面
 *
 */
public class CreateMvActivity extends BaseWebViewActivity {

    CommentInputView commentInput;
    private ViewGroup webContainer;
    private String mvUrl;
    /**
     * Read from the "dirkey" extra and null if it is absent; sendDirKey encodes it with
     * DirKeyEncoder.
     */
    private byte[] dirKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_web_view);
        readDirKey();
        // The cookie is set before loadUrl below, so it is already in place for the first page
        // request.
        setCookies();
        //添加网页视图
        webContainer = (ViewGroup) findViewById(R.id.web_content);
        webContainer.addView(webView);
        mvUrl = GalleryConfig.mvTemplateUrl;
        // With no URL the activity finishes and returns before the URL is loaded.
        if (TextUtils.isEmpty(mvUrl)) {
            Logger.logInfo("MvActivity", "null item");
            finish();
            return;
        }
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        loadUrl();
        // Registration happens only after the early return, so an activity finished for a missing
        // URL is never registered.
        EventCenter.getInstance().registerDefault(this);
        commentInput = (CommentInputView) findViewById(R.id.comment_input_view);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.setWebViewClient(new CreateMvWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewHolder.clear();
    }
    private void readDirKey() {
        dirKey = getIntent().getByteArrayExtra("dirkey");
    }

    private void setCookies() {
        // Set for the .qq.com domain, so the cookie goes with requests to that domain and its
        // subdomains.
        String hzp = "hzp_owner=1";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(".qq.com", hzp);
    }

    //-----------------------------------------------------

    int inputOffset;
    int inputIndex;
    //--------------------------------------------------------------------------
    //把用户为 mv 模板编辑的文字通知给网页
    //--------------------------------------------------------------------------
    final void sendInputText(String text, int index, String item) {
        //往模板中添加文字。
        String json = "{ \"text\" : " + JSONObject.quote(text) + " , \"index\": \"" + index + "\"}";
        String js = "javascript:qpreview.onClientResponse('" + item + "', " + json + ");";
        Logger.logInfo("MvActivity", "inputtext_js" + " => jason : " + json + "\n js : " + js);
        webView.loadUrl(js);
    }

    final void sendDirKey() {
        // The logged-in user's info must be non-null, since its avatar, nickname and uid are read
        // directly.
        UserInfo userInfo = AccountManager.getInstance().getLoginManager().getUserInfo();
        String logo = DownloadUrlBuilder.buildThumbnailUrl(userInfo.avatarUrl, ThumbnailSpec.SMALL);
        // Only the nickname goes through quote; the encoded dir key, logo URL and uid are placed
        // between quotes as they are.
        String json = "{ \"dir_key\" : \"" + DirKeyEncoder.encode(dirKey) + "\", \"nickname\": " + JSONObject.quote(userInfo.nickName) + ", \"logo\": \"" + logo + "\" , \"user_id\": \"" + userInfo.uid + "\"}";
        String js = "javascript:qpreview.onClientResponse('getDirKey', " + json + ");";
        Logger.logInfo("MvActivity", "inputtext_js" + " => jason : " + json + "\n js : " + js);
        webView.loadUrl(js);
    }

    int imageIndex;

    public void showImage(String fileId, int index, String thumbUrl) {
        //往模板中添加图片。
        String json = "{ \"fileid\" : \"" + fileId + "\" , \"index\": \"" + index + "\" ,\"thumb_url\":\" " + DownloadUrlBuilder
                .buildThumbnailUrl(thumbUrl, ThumbnailSpec.LARGE) + "\"}";
        String js = "javascript:qpreview.onClientResponse('showImage', " + json + ");";
        Logger.logInfo("fyjs", "jason : " + json + "\n js : " + js);
        webView.loadUrl(js);
    }

    @Override
    protected ViewGroup getWebContainer() {
        return webContainer;
    }

    @Override
    protected String getUrl() {
        return mvUrl;
    }

    private static final int PhotoSelectRequest = 233;

    /**
     * The picker gets the cached album's image photos, its name and displayName, and request code
     * 233, which onActivityResult matches. AlbumCache must hold an album dir here, because its
     * fields are read directly.
     */
    final void selectPhoto() {
        SelectPhotoActivity.start(this, AlbumCache.getInstance().getImagePhotos(),
                AlbumCache.getInstance().getAlbumDir().name, AlbumCache.getInstance().getAlbumDir().displayName,
                PhotoSelectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1001 for request 233 is handled. The photo comes back under
        // "selected_photo" and is sent to the page at the current imageIndex; a null item sends
        // nothing.
        if (requestCode == PhotoSelectRequest && resultCode == 1001) {
            PhotoItem item = data.getParcelableExtra("selected_photo");
            if (item != null) {
                showImage(item.getFileId(), imageIndex, item.thumbUrl);
            }
        }
    }

}
