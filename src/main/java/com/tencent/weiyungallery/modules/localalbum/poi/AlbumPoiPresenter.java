/*
 * Turns coordinate pairs into POI lookups and sends them to the account's POI service in one
 * request. The result comes back through a PoiFetchCallback, which hands it to the given listener.
 */
package com.tencent.weiyungallery.modules.localalbum.poi;

import android.os.Handler;
import android.util.Pair;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;

public class AlbumPoiPresenter extends BasePresenter {

    public AlbumPoiPresenter(Handler worker) {
        super(worker);
    }

    public void fetchPois(final ArrayList<Pair<Double,Double>> list , final PoiResultListener listener) {
        ArrayList<WeiyunPOI> pois = new ArrayList<WeiyunPOI>();
        // Each pair's first value is passed as createGpsInfo's first argument and its second value
        // as the second argument. An empty list still produces a request.
        for ( Pair<Double , Double> pair : list) {
            pois.add(WeiyunPOI.createGpsInfo(pair.first , pair.second));
        }

        Logger.logInfo("EventALbumPresenter","list size to fetch : " + pois.size());

        AccountManager.getInstance().getPoiService().requestPois(pois, new PoiFetchCallback(this,listener));
    }

}
