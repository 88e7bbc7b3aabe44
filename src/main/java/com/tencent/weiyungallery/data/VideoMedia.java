/*
 * A media item that adds a video key, used for filter identity and thumbnail file names, and a
 * duration.
 */
package com.tencent.weiyungallery.data;

public class VideoMedia extends MediaItem {

	public String videoKey;
	public long durationSec;
}
