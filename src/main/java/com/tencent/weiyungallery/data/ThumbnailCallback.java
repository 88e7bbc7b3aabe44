package com.tencent.weiyungallery.data;

/**
 * A media callback tied to a loader whose per-item hook ignores every item it receives.
 */
class ThumbnailCallback implements MediaCallback
{

    final MediaLoader loader;

    ThumbnailCallback(final MediaLoader loader)
    {
        this.loader = loader;
    }

	@Override
	public void onItem(MediaItem item) {
		// do nothings
	}
}
