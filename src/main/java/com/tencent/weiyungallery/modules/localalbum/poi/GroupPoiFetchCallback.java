/*
 * Receives POI lookup results for a GroupPoiPresenter and writes each returned POI into the
 * matching PoiGroup of the presenter's groupMap. Errors are turned into a message and shown
 * through the presenter.
 */
package com.tencent.weiyungallery.modules.localalbum.poi;

import android.support.v4.util.Pair;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.PoiFetchListener;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyungallery.utils.Logger;

import java.util.List;
import java.util.Map;

class GroupPoiFetchCallback implements PoiFetchListener {
    final GroupPoiPresenter presenter;

    GroupPoiFetchCallback(GroupPoiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPoiResult(List<WeiyunPOI> list, boolean isOverrun) {
        Logger.logInfo("poi presenter" , "get fetch list size " + list.size());

        for (WeiyunPOI wPoi : list) {
            Logger.logInfo("poi presenter" , "fetch suc => la : " + wPoi.latitude + " long : "
                    + wPoi.longitude + " name : " + wPoi.poiName);
        }

        // Every PoiGroup of every photo group is checked against every returned POI. A match needs
        // the center's first value to equal the latitude and its second value to equal the
        // longitude exactly, and a later match overwrites an earlier one.
        for (Map<Pair<Double,Double>,PoiGroup> map : presenter.groupMap.values()) {
            for (PoiGroup group : map.values()) {
                for (WeiyunPOI wPoi : list) {
                    if (group.center.first == wPoi.latitude && group.center.second == wPoi.longitude) {
                        group.poi = wPoi;
                    }
                }
            }
        }

        // When isOverrun is true, the presenter sends an empty message with what 1000.
        if (isOverrun) {
            presenter.sendEmptyMessage(1000);
        }

    }

    @Override
    public void onPoiError(int errCode, String s, boolean isOverrun) {
        Logger.logInfo("poi presenter","fetch poi erro " + errCode);
        // The code is looked up in the shared ErrorMessages table, and showError receives both
        // that text and the raw code.
        String errMsgOut = ErrorMessages.getInstance().messages.get(errCode);
        presenter.showError(errMsgOut , errCode);
    }
}
