/*
 * Writes place names, returned for an EventAlbumFragment's album coordinates, into the album items
 * and redraws changed rows. It keeps the AlbumPageResult the lookup started from and logs each
 * returned place only when that page was finished.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyungallery.modules.localalbum.loader.AlbumPageResult;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.modules.localalbum.poi.PoiResultListener;

import java.util.List;

class PoiNameCallback implements PoiResultListener {
	final EventAlbumFragment fragment;
	final AlbumPageResult loadResult;

	PoiNameCallback(EventAlbumFragment fragment, AlbumPageResult loadResult) {
		this.fragment = fragment;
		this.loadResult = loadResult;
	}

	@Override
	public void onPoisReady(List<WeiyunPOI> list) {
		if (loadResult.finished) {

			for (WeiyunPOI weiyunPOI : list) {
				Log.i("fylocationtest", "after =>long : " + weiyunPOI.longitude
						+ " la : " + weiyunPOI.latitude + "  id : "
						+ weiyunPOI.poiId + " name : " + weiyunPOI.poiName);
			}
		}
		for (LocalAlbumItem album : fragment.adapter.getNonNullItems()) {
			for (WeiyunPOI poi : list) {
				// Matching uses exact double equality, with first compared to longitude and second
				// to latitude. A differing name is always stored, but the row is redrawn only when
				// the new name is non-empty.
				if (album.coordinate.first.doubleValue() == poi.longitude
						&& album.coordinate.second.doubleValue() == poi.latitude
						&& !TextUtils.equals(album.locationName, poi.poiName)) {
					album.locationName = poi.poiName;
					if (!TextUtils.isEmpty(album.locationName)) {
						// update gridview item
						int pos = fragment.adapter.getItemList().indexOf(album);
						fragment.adapter.notifyItemChanged(pos);
					}
				}
			}
		}
	}
}
