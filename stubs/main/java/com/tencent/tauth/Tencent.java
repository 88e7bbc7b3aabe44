// Stand-in for the QQ sign-in SDK's entry class (login part): signs in this device's local account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {

    private static final SecureRandom RANDOM = new SecureRandom();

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
}
