/*
 * Event carrying the remote key of a file whose video thumbnails have just been written.
 */
package com.tencent.weiyungallery.transfer;

public class ThumbnailReadyEvent {

	private String key = "";
	
	public ThumbnailReadyEvent(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
}
