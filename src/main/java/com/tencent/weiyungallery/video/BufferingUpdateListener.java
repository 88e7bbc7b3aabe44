/*
 * Relays the player's buffering callbacks to the video view, storing the reported percentage on
 * the view and handing both reported numbers to its sendStatusMessage.
 */
package com.tencent.weiyungallery.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
    final IjkVideoView videoView;

    BufferingUpdateListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent, int buffer) {
        videoView.bufferPercentage = percent;
        videoView.sendStatusMessage(percent, buffer);
    }
}
