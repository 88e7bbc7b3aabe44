/*
 * Hosts the MV template page in a SafeWebView inside ShareAlbumFeedActivity and serves as the
 * native side of its command bridge. onCreateView reads the dir key argument, then builds and
 * configures the WebView. It loads GalleryConfig.mvTemplateUrl, writes login cookies and attaches
 * MvFragmentWebViewClient, which turns page commands into calls on this fragment. Replies go back
 * as javascript: URLs that call qpreview.onClientResponse with a callback id and a JSON object.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import com.tencent.component.widget.SafeWebView;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.utils.ChannelUtils;
import com.tencent.weiyungallery.utils.DirKeyEncoder;
import com.tencent.weiyungallery.utils.Logger;

public class MvWebFragment extends BaseFragment {

    private WebView webView;

    /**
     * Raw dir key taken from the arguments. It is encoded with DirKeyEncoder only when sent to the
     * page.
     */
    private byte[] dirKey;

    CommentInputView commentInputView;

    /**
     * Slot index of the image being replaced. It is kept across the photo picker round trip so
     * onActivityResult knows where the chosen photo goes.
     */
    int selectedIndex;
    /**
     * Index and length cap from the latest inputbox request; commentIndex is echoed back with the
     * submitted text.
     */
    int commentIndex;
    int maxLength;

    /**
     * Passes the key through the arguments bundle, so it is available again when the system
     * recreates the fragment.
     */
    public static MvWebFragment newInstance(byte[] key) {
        MvWebFragment fragment = new MvWebFragment();
        Bundle bundle = new Bundle();
        bundle.putByteArray("dirkey", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Casts without a check, so this fragment must be attached to a ShareAlbumFeedActivity.
     */
    private ShareAlbumFeedActivity getShareAlbumActivity() {
        return (ShareAlbumFeedActivity)getActivity();
    }

    /**
     * Does not finish the host activity; it asks the host to hide the share fragment.
     */
    final void finishActivity() {
        getShareAlbumActivity().setShareFragmentVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.activity_web_view, null);

        // The WebView is created in code and added to the web_content container rather than being
        // inflated from the layout.
        webView = new SafeWebView(getActivity());
        ViewGroup group = (ViewGroup) view.findViewById(R.id.web_content);
        group.addView(webView);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        commentInputView = (CommentInputView) view.findViewById(R.id.comment_input_view);
        // Settings, including JavaScript and the user agent, are applied before the first loadUrl.
        setupWebView(); // 设置webview，参数根据需要修改
        webView.loadUrl(GalleryConfig.mvTemplateUrl);
        syncCookies();
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false); // 设置视频是否用户触发
        }
        webView.setWebViewClient(new MvFragmentWebViewClient(this));

        Logger.logInfo("mvwebfragment", "oncreateview");
        return view;
    }

    private void syncCookies() {
        // Copies the current access token, uid, refresh token, openid and a 0/1 feature flag into
        // .qq.com cookies, so requests made by the page carry the login session.
        String token = AccountManager.getInstance().getLoginManager().getToken().accessToken;
        String userId = AccountManager.getInstance().getLoginManager().getUid();
        String refreshToken = AccountManager.getInstance().getLoginManager().getToken().refreshToken;
        // wy_uf is 1 when the login manager reports the feature as enabled, and 0 otherwise.
        int isInternal = AccountManager.getInstance().getLoginManager().isFeatureEnabled()? 1 : 0;
        String openId = AccountManager.getInstance().getLoginManager().getToken().openId;
        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.setCookie(".qq.com", "access_token=" + token);
        cookieManager.setCookie(".qq.com", "openid=" + openId);
        cookieManager.setCookie(".qq.com", "wy_uf=" + isInternal);
        cookieManager.setCookie(".qq.com", "user_id=" + userId);
        cookieManager.setCookie(".qq.com", "refresh_token=" + refreshToken);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("mvwebfragment", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logInfo("mvwebfragment", "onStart");
    }

    /**
     * Reloads the template URL. Does nothing before onCreateView has built the WebView.
     */
    public void reloadPage() {
        if (webView != null) {
            webView.loadUrl(GalleryConfig.mvTemplateUrl);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo("mvwebfragment", "onStop");
    }

    private void readArguments() {
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or with an arguments bundle.
        dirKey = getArguments().getByteArray("dirkey");
    }

    /**
     * Opens the picker with the cached album photos and album keys. The result comes back to
     * onActivityResult under request code 233.
     */
    final void openImagePicker() {
        SelectPhotoActivity.start(this,
                AlbumCache.getInstance().getImagePhotos(),
                AlbumCache.getInstance().getAlbumDir().albumKey,
                AlbumCache.getInstance().getAlbumDir().parentDirKey,
                233);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 233 and result code 1001 is handled. Anything else,
        // including a cancelled picker, is ignored.
        if (requestCode == 233 && resultCode == 1001) {
            // data is used without a null check, so a matching result must carry an Intent. A
            // missing selected_photo extra is skipped.
            PhotoItem newItem = (PhotoItem) (data.getParcelableExtra("selected_photo"));
            if (newItem != null) {
                showImage(newItem.getFileId(), selectedIndex, newItem.thumbUrl);
            }
        }
    }

    // {"text": "我是评论", "index": "1"}
    final void sendInputText(String text, int index, String callbackId) {
        // Builds the reply by string concatenation. JSONObject.quote escapes the text, and index
        // is written as a quoted string: text ab with index 1 gives { "text" : "ab" , "index":
        // "1"}.
        String json = "{ \"text\" : " + JSONObject.quote(text) + " , \"index\": \"" + index + "\"}";
        // String.valueOf turns a null callbackId into "null" before quoting, so the JavaScript
        // call always receives a string as its first argument.
        String js = "javascript:qpreview.onClientResponse(" + JSONObject.quote(String.valueOf(callbackId)) + ", " + json + ");";
        Logger.logInfo("mvwebfragment", "inputtext_js => jason : " + json + "\n js : " + js);
        // Loading a javascript: URL runs the script in the current page instead of navigating
        // away.
        webView.loadUrl(js);

    }

    // {"dir_key": "dir_key", "nickname": "nickname", "logo": "logo", "user_id": "userid"}
    final void sendDirKey() {
        // Sends the encoded dir key together with the user's nickname, small avatar thumbnail URL
        // and uid, under the fixed callback id getDirKey.
        UserInfo info = AccountManager.getInstance().getLoginManager().getUserInfo();
        String logo = DownloadUrlBuilder.buildThumbnailUrl(info.avatarUrl, UIHelper.ThumbnailSpec.SMALL);
        String json = "{ \"dir_key\" : \"" + DirKeyEncoder.encode(dirKey) + "\", \"nickname\": " + JSONObject.quote(String.valueOf(info.nickName)) + ", \"logo\": " + JSONObject.quote(String.valueOf(logo)) + " , \"user_id\": " + JSONObject.quote(String.valueOf(info.uid)) + "}";
        String js = "javascript:qpreview.onClientResponse('getDirKey', " + json + ");";
        Logger.logInfo("mvwebfragment", "inputtext_js => jason : " + json + "\n js : " + js);
        webView.loadUrl(js);
    }

    /**
     * Tells the page which file now fills the given slot index, along with a large thumbnail URL.
     * The URL is quoted with a space placed in front of it.
     */
    public void showImage(String fileId, int index, String url) {
        String json = "{ \"fileid\" : " + JSONObject.quote(String.valueOf(fileId)) + " , \"index\": \"" + index + "\" ,\"thumb_url\":" + JSONObject.quote(" " + DownloadUrlBuilder.buildThumbnailUrl(url, UIHelper.ThumbnailSpec.LARGE)) + "}";
        String js = "javascript:qpreview.onClientResponse('showImage', " + json + ");";
        Logger.logInfo("fyjs", "jason : " + json + "\n js : " + js);
        webView.loadUrl(js);
    }

    /**
     * Does nothing until webView exists, so it must be called after the WebView is created in
     * onCreateView.
     */
    protected void setupWebView() {
        if (webView != null) {
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            webView.getSettings().setJavaScriptEnabled(true); // 支持javascript
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDisplayZoomControls(false);
            // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale and goes to
            // the network only on a cache miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            configureUserAgent();
            webView.setWebChromeClient(new WebChromeClient());
        }
    }

    protected String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    /**
     * Appends " haozp/<version name> (Android)" to the default user agent once. The indexOf check
     * stops repeated calls from adding the suffix twice, and a null default is replaced by the
     * suffix alone.
     */
    protected void configureUserAgent() {
        String originalAgent = getUserAgent();
        String appendedAgent = " haozp/" + ChannelUtils.getVersionName() + " (Android)";
        if (originalAgent != null) {
            if (originalAgent.indexOf(appendedAgent) < 0) {
                webView.getSettings().setUserAgentString(originalAgent + appendedAgent);
            }
        } else {
            webView.getSettings().setUserAgentString(appendedAgent);
        }
        // Also sets access_token and openid cookies; syncCookies, which runs later in
        // onCreateView, writes the same cookie names again.
        String token = AccountManager.getInstance().getLoginManager().getToken().accessToken;

        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.setCookie(".qq.com", "access_token=" + token);
        cookieManager.setCookie(".qq.com", "openid=YOUR_QQ_APP_ID");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logInfo("mvwebfragment", "onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("mvwebfragment", "onCreate");
    }


}
