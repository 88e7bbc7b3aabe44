/*
 * One location cluster inside a photo group: its photos, the center pair (latitude, longitude)
 * taken from its first photo, and the POI, which stays null until a lookup matches the center.
 */
package com.tencent.weiyungallery.modules.localalbum.poi;

import android.support.v4.util.Pair;

import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PoiGroup {
    public long groupId;
    public List<PhotoItem> photos = new ArrayList<>();
    public Pair<Double,Double> center;
    public WeiyunPOI poi;
}
