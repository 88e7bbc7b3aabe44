/*
 * Orders coordinate pairs by their first value, ascending, ignoring the second; for example,
 * (10.5, 3.0) sorts before (20.1, 1.0).
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.util.Pair;

import java.util.Comparator;

class PoiPairComparator implements Comparator<Pair<Double, Double>>{
	final EventAlbumFragment activity;

	PoiPairComparator(EventAlbumFragment activity) {this.activity = activity;}
	
	@Override
	public int compare(Pair<Double, Double> lhs, Pair<Double, Double> rhs) {
		return Double.compare(lhs.first, rhs.first);
	}

}
