/*
 * Click handler that closes the AddPhotoActivity it was built with, whichever view was clicked.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

class AddPhotoClickListener implements View.OnClickListener{
	final AddPhotoActivity activity;

	AddPhotoClickListener(AddPhotoActivity activity) {this.activity = activity;}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
