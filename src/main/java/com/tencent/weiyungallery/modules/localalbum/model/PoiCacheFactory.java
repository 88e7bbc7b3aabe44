/*
 * Creates the single PoiCache instance the first time getInstance asks for it; it takes no input.
 */
package com.tencent.weiyungallery.modules.localalbum.model;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class PoiCacheFactory
  extends LazySingleton<PoiCache, Void>
{
  @Override
  protected PoiCache create(Void arg)
  {
    return new PoiCache();
  }
}
