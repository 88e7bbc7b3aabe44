/*
 * Places may arrive over several calls. isFinish on either method marks the last call, whether it
 * carried places or an error.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.WeiyunPOI;

import java.util.List;

/**
 * Receives the names of places.
 */
public interface PoiFetchListener {
    void onPoiResult(List<WeiyunPOI> pois, boolean isFinish);

    void onPoiError(int errorCode, String errorMsg, boolean isFinish);
}
