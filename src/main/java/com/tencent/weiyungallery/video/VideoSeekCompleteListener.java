/*
 * Registered with the player on behalf of IjkVideoView. Each seek completion is logged, then
 * passed to the view's externalSeekCompleteListener, or dropped when that field is null.
 */
package com.tencent.weiyungallery.video;

import com.tencent.weiyungallery.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Passes the player's seek completion on to the listener set with setOnSeekCompleteListener.
 */
class VideoSeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
    final IjkVideoView videoView;

    VideoSeekCompleteListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.logDebug("IjkVideoView", "onSeekComplete");
        if (videoView.externalSeekCompleteListener != null) {
            videoView.externalSeekCompleteListener.onSeekComplete(mp);
        }
    }
}
