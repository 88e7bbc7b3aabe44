/*
 * Logs POI lookup results for LocationTestActivity. On success it logs each entry's coordinates,
 * name and finish flag, on failure the error code. It changes no state.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyun.callback.PoiFetchListener;
import com.tencent.weiyungallery.utils.Logger;

import java.util.List;

class LocationTestCallback implements PoiFetchListener {
  final LocationTestActivity activity;

  LocationTestCallback(LocationTestActivity activity) { this.activity = activity; }

  @Override
  public void onPoiResult(List<WeiyunPOI> list, boolean isFinish) {
    Logger.logInfo("location_test", "get fetch list size " + list.size());
    for (WeiyunPOI poi : list) {
      Logger.logInfo("location_test",
                     "fetch suc => la : " + poi.latitude + " long : " + poi.longitude + " name : " + poi.poiName + "isfinish " + isFinish);
    }
  }

  @Override
  public void onPoiError(int errCode, String errMsg, boolean isFinish) {
    // Only the error code is logged; errMsg and isFinish are not used.
    Logger.logInfo("location_test", "fetch poi erro " + errCode);
  }
}
