/*
 * Event that carries place groups keyed first by day and then by coordinate pair. The constructor
 * replaces the empty default with the map it is given.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import com.tencent.weiyungallery.modules.localalbum.poi.PoiGroup;

import java.util.HashMap;
import java.util.Map;

/**
   * poi 实体
 */
public class PoiDayMap {
  /**
   * 以日期分组后的对应POI信息
   */
  public HashMap<Long, Map<android.support.v4.util.Pair<Double, Double>, PoiGroup>> poiByDay = new HashMap<Long, Map<android.support.v4.util.Pair<Double, Double>, PoiGroup>>();

  public PoiDayMap(HashMap<Long, Map<android.support.v4.util.Pair<Double, Double>, PoiGroup>> poiByDay) {
    this.poiByDay = poiByDay;
  }
}
