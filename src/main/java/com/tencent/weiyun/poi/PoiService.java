/*
 * Posts all the given places to the command channel in one request; the answers reach the listener
 * through PoiResultCallback.
 */
package com.tencent.weiyun.poi;

import com.tencent.weiyun.callback.PoiFetchListener;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.WeiyunPOI;

import java.util.ArrayList;

/**
 * Asks the server for the names of places given by their coordinates.
 */
public final class PoiService {

    public void requestPois(ArrayList<WeiyunPOI> pois, PoiFetchListener listener) {
        // pois must not be null; an empty list posts an empty array.
        CommandManager.getInstance().postFetchShareAlbumPoi(pois.toArray(new WeiyunPOI[pois.size()]), new PoiResultCallback(listener));
    }
}
