/*
 * Event pairing a list position with a photo list; EventPoster.postPhotoListEvent fills both.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.List;

public class PhotoListEvent {
	public int position;
	public List<PhotoItem> photos;
}
