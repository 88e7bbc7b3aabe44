/*
 * A Runnable that calls the callback's listener with the fetched POI list, so delivery happens on
 * whichever thread runs it.
 */
package com.tencent.weiyungallery.modules.localalbum.poi;

import java.util.List;

class PoiDeliverTask implements Runnable {
    final PoiFetchCallback callback;
    final List pois;

    PoiDeliverTask(PoiFetchCallback callback , List list) {
        this.callback = callback;
        this.pois = list;
    }

    @Override
    public void run() {
        callback.listener.onPoisReady(pois);
    }

}
