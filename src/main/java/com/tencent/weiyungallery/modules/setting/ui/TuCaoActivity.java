/*
 * Web view activity that opens an embedded feedback page for the current user. onCreate reads the
 * nickname and avatar extras, builds the page URL with user data encrypted under the app secret,
 * and loads it; if either extra is missing it finishes instead. It also listens on EventCenter for
 * ShareDialogEvent to show a share menu. onActivityResult hands picked files to whichever file
 * path callback is stored.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyun.utils.WeiyunUtils;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ShareDialogEvent;
import com.tencent.weiyungallery.ui.activity.BaseWebViewActivity;
import com.tencent.weiyungallery.ui.dialog.BottomMenuDialog;
import com.tencent.weiyungallery.ui.dialog.BottomMenuItem;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.wrappers.extras.SafeIntent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

public final class TuCaoActivity extends BaseWebViewActivity {
    private String supportUrl;
    private ViewGroup webContainer;

    private ValueCallback<Uri> filePathCallbackNormal;
    /* package */ ValueCallback<Uri[]> filePathCallbackLollipop;
    /* package */ String cameraPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleRes(R.string.app_name);

        webContainer = (ViewGroup) this.findViewById(R.id.web_content);
        // webView comes from the base class and is placed in the container before any URL is
        // loaded.
        webContainer.addView(webView);
        webView.setWebChromeClient(new TuCaoChromeClient(this));
        // Registration is paired with unregister in onDestroy. While registered, showDialog
        // receives each ShareDialogEvent.
        EventCenter.getInstance().registerDefault(this);

        // checkIntentAndLoad returns false after calling finish, so loadUrl is skipped in that
        // case.
        if (checkIntentAndLoad()) {
            loadUrl();
        }
    }

    @Override
    protected ViewGroup getWebContainer() {
        return webContainer;
    }

    @Override
    protected String getUrl() {
        // Returns the URL built in checkIntentAndLoad, which is null until that method succeeds.
        return supportUrl;
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void showDialog(ShareDialogEvent event) {
        Log.i("TuCaoActivity", "show share dialog");
        BottomMenuDialog menuDialog = new BottomMenuDialog(this);
        List<BottomMenuItem> items = new ArrayList<BottomMenuItem>();
        items.add(new BottomMenuItem(0, getString(R.string.share_to_weixin),
                true));
        items.add(new BottomMenuItem(1, getString(R.string.share_to_qq), true));
        menuDialog.show(this, items, new ShareDialogCallback(this), null);
    }

    private boolean checkIntentAndLoad() {
        SafeIntent intent = new SafeIntent(getIntent());
        String nickname = intent.getStringExtraSafe("intent_key_nickname");
        String avatar = intent.getStringExtraSafe("intent_key_avatar");

        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(avatar)) {
            finish();
            return false;
        }

        final String appId = "YOUR_APP_ID";
        final String appSecret = "YOUR_APP_SECRET";
        // The supportUrl stored here is what getUrl returns to the base class when loadUrl runs.
        supportUrl = buildSupportUrl(appId, appSecret, nickname, avatar);
        return true;
    }

    /**
     * Appends the path segment app/ plus appId and a query. The query holds the encrypted data
     * parameter followed by the client parameters, each pair separated by an ampersand. customInfo
     * comes last, so it has no trailing separator.
     */
    private String buildSupportUrl(String appId, String appSecret, String nickname,
                                   String avatarUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://support.qq.com/embed/");
        builder.append("app").append("/").append(appId);
        builder.append("?");
        try {
            String openid = getApp().getGuid();
            String nicknameUtf8 = URLEncoder.encode(nickname, "UTF-8");
            String avatarUrlUtf8 = URLEncoder.encode(avatarUrl, "UTF-8");
            // The token is the hex form of a digest over the openid with appSecret appended.
            String token = WeiyunUtils.toHexString(WeiyunUtils.digestBytes(openid + appSecret));
            String user = "openid=" + openid + "&nickname=" + nicknameUtf8 + "&headimgurl="
                    + avatarUrlUtf8 + "&token=" + token;
            // The whole user query string is encrypted and hex-encoded. getBytes uses the platform
            // default charset.
            String crypted = desEncrypt(user.getBytes(), appSecret);
            builder.append("data").append("=").append(crypted).append('&');
        } catch (UnsupportedEncodingException e) {
            Logger.logError("TuCaoActivity", "getSupportUrl", e);
        }
        // These values are appended as they are, without URL encoding.
        builder.append("clientInfo").append("=").append(getString(R.string.app_name)).append('&')
                .append("clientVersion").append("=").append(getApp().getGuid()).append('&')
                .append("os").append("=").append(Build.MODEL).append('&')
                .append("osVersion").append("=").append(Build.VERSION.SDK_INT).append('&')
                .append("netType").append("=").append(NetworkUtils.getNetworkType(getApp()).getName()).append('&')
                .append("imei").append("=").append(WeiyunUtils.getDeviceId(getApp())).append('&')
                .append("customInfo").append("=").append(getApp().getLoginTime());
        return builder.toString();
    }

    /**
     * Encrypts with DES using a key built from the key string's bytes; DESKeySpec reads the first
     * 8 bytes and rejects shorter input. Any failure is caught as a Throwable, logged, and makes
     * this return null.
     */
    private String desEncrypt(byte[] crypte, String key) {
        String result = null;
        try {
            SecureRandom sr = new SecureRandom();

            // 从原始密匙数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key.getBytes());

            // 创建一个密匙工厂，然后用它把DESKeySpec转换成 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");

            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

            // 正式执行加密操作
            byte[] temp = cipher.doFinal(crypte);
            // The cipher output is returned as lowercase hex.
            result = WeiyunUtils.toHexString(temp).toLowerCase();

        } catch (Throwable e) {
            Logger.logError("TuCaoActivity", "desCrypto", e);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1902 serves the single-file callback. The result is null when the pick was
        // cancelled or no intent came back.
        if (requestCode == 1902) {
            if (filePathCallbackNormal != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent
                        .getData();

                filePathCallbackNormal.onReceiveValue(result);
                // Clearing after one use keeps a later result from reaching the same callback.
                filePathCallbackNormal = null;
            }
        } else if (requestCode == 1901 && filePathCallbackLollipop != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    Logger.logDebug("TuCaoActivity", "cameraDataString=" + dataString);
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                } else {
                    if (cameraPhotoPath != null) {
                        Logger.logDebug("TuCaoActivity", "cameraPhotoPath=" + cameraPhotoPath);
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                }
            }
            // The callback is always invoked, with null when nothing was picked, and then cleared.
            filePathCallbackLollipop.onReceiveValue(results);
            filePathCallbackLollipop = null;
        } else {
            // A 1902 result with no callback stored never reaches this branch, while a 1901 result
            // with none stored does fall through to the base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
