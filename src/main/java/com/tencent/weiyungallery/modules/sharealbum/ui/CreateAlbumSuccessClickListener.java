/*
 * Click handler on the album-created screen: it reports RESULT_OK to the caller, closes this
 * screen, then opens ShareAlbumActivity for the new album with the string "create".
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.view.View;

class CreateAlbumSuccessClickListener implements View.OnClickListener {
    final CreateAlbumSuccessActivity activity;

    CreateAlbumSuccessClickListener(CreateAlbumSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        ShareAlbumActivity.start(activity, activity.album, "create");
    }
}
