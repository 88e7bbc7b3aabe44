// Stand-in for the QQ sign-in and share SDK's entry class: signs in this device's local account; share requests are
// recorded and answered as done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class Tencent {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Share requests sent so far (QQ and Qzone), oldest first. */
    public static final List<Bundle> SHARED = new ArrayList<>();

    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    /**
     * Answers at once with the local account's open id (a number made on the first login and
     * kept) and a new access token.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        // The activity and scope are ignored and no sign-in screen opens, whereas the QQ SDK sends
        // the user to QQ or a web page to approve the sign-in.
        SharedPreferences prefs = context.getSharedPreferences("tauth_local_account", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = Long.toString(1 + (RANDOM.nextLong() >>> 1) % 999999999L);
            prefs.edit().putString("openid", openId).apply();
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0).put("openid", openId)
                    .put("access_token", Long.toHexString(RANDOM.nextLong())).put("expires_in", 7776000);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
            return -1;
        }
        listener.onComplete(response);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** A share needs the page it links to; it is recorded and answered with ret 0. */
    private void share(Bundle params, IUiListener listener) {
        if (params.getString("targetUrl") == null) {
            listener.onError(new UiError(-6, "targetUrl missing"));
            return;
        }
        // Nothing leaves the device; the QQ SDK opens QQ to share and answers only once the user
        // comes back.
        SHARED.add(params);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }
}
