package com.tencent.weiyungallery.data;

/**
 * A media callback tied to a loader whose per-item hook ignores every item it receives.
 */
class VideoCallback implements MediaCallback
{

    final MediaLoader loader;

    VideoCallback(final MediaLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onItem(MediaItem item)
    {
    	// do nothings
    }
}
