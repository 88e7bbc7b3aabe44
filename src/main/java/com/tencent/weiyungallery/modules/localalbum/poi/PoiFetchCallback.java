/*
 * Receives POI results for an AlbumPoiPresenter and stores each POI in the shared PoiCache. It
 * then posts the whole list to the presenter's handler, where a PoiDeliverTask passes it to the
 * PoiResultListener. On error only the presenter's showError runs, and the listener is not called.
 */
package com.tencent.weiyungallery.modules.localalbum.poi;

import android.util.Pair;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.PoiFetchListener;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyungallery.modules.localalbum.model.PoiCache;
import com.tencent.weiyungallery.utils.Logger;

import java.util.List;

class PoiFetchCallback implements PoiFetchListener {
    final AlbumPoiPresenter presenter;
    final PoiResultListener listener;

    PoiFetchCallback(AlbumPoiPresenter presenter , PoiResultListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onPoiResult(final List<WeiyunPOI> list, boolean isFinish) {
        // isFinish is only logged, and each onPoiResult call posts its own delivery, so one
        // listener can receive several lists.
        Logger.logInfo("EventALbumPresenter","get fetch list size " + list.size() + "is finish ? " + isFinish);

        for (WeiyunPOI poi : list) {
            // The cache key pair holds the longitude first and the latitude second.
            PoiCache.getInstance().cachePoi(new Pair<Double, Double>(poi.longitude,poi.latitude) , poi);
            Logger.logInfo("EventALbumPresenter","fetch suc => la : " + poi.latitude + " long : "
                    + poi.longitude + " name : " + poi.poiName);
        }

        // hand the result to the listener on the presenter's handler
        presenter.handler.post(new PoiDeliverTask(this , list));

    }

    @Override
    public void onPoiError(int errCode, String errMsg, boolean isFinish) {
        Logger.logInfo("EventALbumPresenter","fetch poi erro " + errCode);
        String errMsgOut = ErrorMessages.getInstance().messages.get(errCode);
        presenter.showError(errMsgOut , errCode);
    }
}
