/*
 * Submit handler for the new-album detail screen. It refuses a missing title with a toast.
 * Otherwise it starts album creation through the activity's creator, passing the title, the album
 * type and an empty third argument, and shows a loading indicator.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.CustomToast;

class CreateShareAlbumDetailClickListener implements View.OnClickListener {

    final CreateShareAlbumDetailActivity activity;

    CreateShareAlbumDetailClickListener(CreateShareAlbumDetailActivity createShareAlbumDetailActivity) {
        activity = createShareAlbumDetailActivity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isTitleFilled()) {
            CustomToast.showToast(activity, "请输入主题");
        } else {
            activity.creator.createAlbum(activity.titleEdit.getText().toString(), activity.albumType, "");
            activity.showLoading("创建中");
        }
    }
}
