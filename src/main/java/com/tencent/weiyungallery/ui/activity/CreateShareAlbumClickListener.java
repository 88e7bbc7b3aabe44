/*
 * Click handler that opens the share-album creation screen by passing the main frame activity it
 * was built with to CreateShareAlbumActivity.start.
 */
package com.tencent.weiyungallery.ui.activity;

import android.app.Activity;
import android.view.View;

import com.tencent.weiyungallery.modules.sharealbum.ui.CreateShareAlbumActivity;

class CreateShareAlbumClickListener implements View.OnClickListener {
    final MainFrameActivity activity;


    CreateShareAlbumClickListener(MainFrameActivity mainFrameActivity) {

        activity = mainFrameActivity;
    }

    @Override
    public void onClick(View v) {
        CreateShareAlbumActivity.start((Activity) activity);
    }
}
