package com.tencent.weiyungallery.data;

import java.util.List;

/**
 * Receives album load results and allows polling and cancelling.
 */
public interface AlbumLoadCallback {

	/**
	 * called when albums loaded
	 * @param albums
	 */
	public void onLoaded(List<AlbumEntity> albums);

	/**
	 * whather is still loading
	 */
	public boolean isLoading();

	/**
	 * cancel load
	 */
    public void cancel();
}
