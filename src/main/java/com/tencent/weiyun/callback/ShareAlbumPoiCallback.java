/*
 * Places may arrive over several calls. isFinish on success or on error marks the last call, the
 * same shape as PoiFetchListener.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.WeiyunPOI;

import java.util.List;

/**
 * Places with their names.
 */
public abstract class ShareAlbumPoiCallback {
    public abstract void onSuccess(List<WeiyunPOI> pois, boolean isFinish);

    public abstract void onError(int errorCode, String errorMsg, boolean isFinish);
}
