/*
 * Builds the single PhotoCache instance on the first getInstance call; it takes no input.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class PhotoCacheFactory
  extends LazySingleton<PhotoCache, Void>
{
  @Override
  protected PhotoCache create(Void arg)
  {
    return new PhotoCache();
  }
}
