/*
 * Callback that receives the looked-up POI list, run through the presenter's handler.
 */
package com.tencent.weiyungallery.modules.localalbum.poi;

import com.tencent.weiyun.data.WeiyunPOI;

import java.util.List;

public interface PoiResultListener {
    void onPoisReady(List<WeiyunPOI> pois);
}
