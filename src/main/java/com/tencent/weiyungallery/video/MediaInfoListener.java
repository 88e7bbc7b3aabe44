package com.tencent.weiyungallery.video;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the loading state bar while the player buffers and hides it when playback goes on.
 * stateBarVisible keeps it shown when the control bar hides.
 */
class MediaInfoListener implements IMediaPlayer.OnInfoListener {
    final VideoPlayActivity activity;

    MediaInfoListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            activity.stateBarVisible = true;
            new LoadingRunnable(activity).run();
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            activity.stateBarVisible = false;
            activity.stateImage.clearAnimation();
            activity.stateBar.setVisibility(View.GONE);
        }
        return true;
    }
}
