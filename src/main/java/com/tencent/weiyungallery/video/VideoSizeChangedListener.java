/*
 * Refreshes the video view's sample aspect ratio and scaled size whenever the player reports a new
 * video size. It asks for a new layout once both scaled dimensions are nonzero.
 */
package com.tencent.weiyungallery.video;

import com.tencent.weiyungallery.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoSizeChangedListener implements IMediaPlayer.OnVideoSizeChangedListener {
    final IjkVideoView videoView;

    VideoSizeChangedListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        Logger.logDebug("IjkVideoView", "onVideoSizeChanged: (" + width + "x" + height + ")");
        videoView.videoSarNum = sarNum;
        videoView.videoSarDen = sarDen;
        // As in PreparedListener, a zero ratio part falls back to 1:1, so the ratio alone cannot
        // zero the size.
        if (videoView.videoSarDen == 0 || videoView.videoSarNum == 0) {
            videoView.videoSarDen = 1;
            videoView.videoSarNum = 1;
        }
        // The reported width and height are only logged; the size comes from the player's getters
        // times the ratio, so 1280x720 at SAR 1:1 stays 1280 by 720.
        videoView.videoWidth = iMediaPlayer.getVideoWidth() * videoView.videoSarNum;
        videoView.videoHeight = iMediaPlayer.getVideoHeight() * videoView.videoSarDen;
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.requestLayout();
        }
    }
}
