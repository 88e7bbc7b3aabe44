/*
 * Handles the large play button on a video page. In comment or share mode the current item opens
 * in the in-app VideoPlayActivity. In any other mode its videoUrl goes to
 * FileIntent.openFileWithSystemApp.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import android.view.View;

import com.tencent.weiyungallery.modules.openin.FileIntent;
import com.tencent.weiyungallery.video.VideoPlayActivity;

class PlayButtonClickListener implements View.OnClickListener {

    final ImagePreviewFragment fragment;

    PlayButtonClickListener(ImagePreviewFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getPreviewActivity().isCommentMode() || fragment.getPreviewActivity().isShareMode()) {
            VideoPlayActivity.launch(fragment.getPreviewActivity(), fragment.getCurrentItem());
        } else {
            FileIntent.openFileWithSystemApp(fragment.getPreviewActivity(),
                    fragment.getCurrentItem().videoUrl);
        }
    }
}
