/*
 * Click handler that switches the image fragment of its DayLocalImageActivity in or out of select
 * mode, but only while that fragment is attached.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

class DayImageClickListener implements View.OnClickListener{

	final DayLocalImageActivity activity;
	
	DayImageClickListener(DayLocalImageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.imageFragment.isAdded()) {
			activity.imageFragment.toggleSelectMode();
		}
	}

}
