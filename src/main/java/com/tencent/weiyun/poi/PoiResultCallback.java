/*
 * Forwards each success or error of the share-album POI command to the app's PoiFetchListener,
 * passing isFinish through unchanged.
 */
package com.tencent.weiyun.poi;

import com.tencent.weiyun.callback.PoiFetchListener;
import com.tencent.weiyun.callback.ShareAlbumPoiCallback;
import com.tencent.weiyun.data.WeiyunPOI;

import java.util.List;

/**
 * Hands the server's answer to the app's listener.
 */
class PoiResultCallback extends ShareAlbumPoiCallback {

    /**
     * Must not be null, since both callbacks call it without a check.
     */
    final PoiFetchListener listener;

    PoiResultCallback(PoiFetchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<WeiyunPOI> pois, boolean isFinish) {
        listener.onPoiResult(pois, isFinish);
    }

    @Override
    public void onError(int errorCode, String errorMsg, boolean isFinish) {
        listener.onPoiError(errorCode, errorMsg, isFinish);
    }
}
