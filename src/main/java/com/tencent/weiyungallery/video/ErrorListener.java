/*
 * Puts the video view into error state -1 when the player reports a failure, logging the what and
 * extra codes and passing both on through sendStateMessage.
 */
package com.tencent.weiyungallery.video;

import com.tencent.weiyungallery.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {
    final IjkVideoView videoView;

    ErrorListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.logDebug("IjkVideoView", "Error: " + what + ", " + extra);
        videoView.currentState = -1;
        videoView.sendStateMessage(what, extra);
        videoView.targetState = -1;
        // Returning true reports the error as handled by this listener.
        return true;
    }
}
