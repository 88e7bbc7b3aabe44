/*
 * A media callback tied to a loader whose per-item hook ignores every item it receives.
 */
package com.tencent.weiyungallery.data;

class PhotoCallback implements MediaCallback
{

    final MediaLoader loader;

    PhotoCallback(final MediaLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onItem(MediaItem item)
    {
    	// do nothings
    }
}
