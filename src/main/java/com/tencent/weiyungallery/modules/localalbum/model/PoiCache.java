/*
 * Process-wide, size-limited cache from coordinate pairs to place-of-interest records, shared
 * through a lazily created singleton. It holds up to 50 entries, evicting the least recently used
 * when full.
 */
package com.tencent.weiyungallery.modules.localalbum.model;

import android.support.v4.util.LruCache;
import android.util.Pair;

import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyun.downloader.utils.LazySingleton;

public class PoiCache
{
  public static LazySingleton<PoiCache, Void> instanceFactory = new PoiCacheFactory();
  public LruCache<Pair<Double, Double>, WeiyunPOI> poiCache = new LruCache(50);
  
  public static PoiCache getInstance()
  {
    return instanceFactory.get(null);
  }
  
  PoiCache() {}
  
  /**
   * Keeps the first record stored for a coordinate; later calls for the same pair are ignored
   * while it stays cached. Lookups use Pair equality, so coordinates must match exactly.
   */
  public void cachePoi(Pair<Double, Double> coordinate, WeiyunPOI poi)
  {
    if (poiCache.get(coordinate) == null) {
      poiCache.put(coordinate, poi);
    }
  }
  
  public WeiyunPOI getPoi(Pair<Double, Double> coordinate)
  {
    return poiCache.get(coordinate);
  }
}
