package com.tencent.weiyungallery.video;

import android.view.View;

import com.tencent.weiyungallery.R;

/**
 * Shows the turning loading icon and text in the state bar while the play URL is fetched and the
 * player prepares, or while it buffers.
 */
class LoadingRunnable implements Runnable {
    final VideoPlayActivity activity;

    LoadingRunnable(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stateImage.setImageResource(R.drawable.ico_loading);
        activity.stateImage.startAnimation(activity.loadingAnimation);
        activity.stateText.setText(R.string.video_is_loading);
        activity.stateBar.setVisibility(View.VISIBLE);
    }
}
