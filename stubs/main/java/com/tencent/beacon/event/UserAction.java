// Stand-in for the usage-report SDK: keeps the channel and user the app sets; nothing is reported.
package com.tencent.beacon.event;

import android.content.Context;

public final class UserAction {
    private static Context context;
    private static String channelId;
    private static String userId;

    private UserAction() {
    }

    public static void initUserAction(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setChannelID(String channel) {
        channelId = channel;
    }

    public static void setUserID(String user) {
        userId = user;
    }
}
