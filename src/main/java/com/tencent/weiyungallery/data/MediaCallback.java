/*
 * A single hook that takes one media item per call.
 */
package com.tencent.weiyungallery.data;

public interface MediaCallback
{
	public void onItem(MediaItem item);
}
