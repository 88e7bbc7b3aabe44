/*
 * A media item with a content key and a checked flag that starts false.
 */
package com.tencent.weiyungallery.data;

public class DocumentItem extends MediaItem {

	public String contentKey;
	public boolean checked = false;
}
