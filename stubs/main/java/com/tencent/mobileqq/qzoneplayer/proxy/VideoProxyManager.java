// Stands in for the local caching video proxy: there is no cache, so the player reads the URL as it is.
package com.tencent.mobileqq.qzoneplayer.proxy;

import android.content.Context;

public class VideoProxyManager {
    private static final VideoProxyManager INSTANCE = new VideoProxyManager();

    public static void init(Context context) {
    }

    public static VideoProxyManager getInstance() {
        return INSTANCE;
    }

    public String getProxyUrl(String url, String type) {
        return url;
    }
}
