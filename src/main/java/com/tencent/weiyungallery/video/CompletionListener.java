/*
 * Marks the video view completed when the player reports the end of playback, logging the event
 * and sending a state message with zero arguments.
 */
package com.tencent.weiyungallery.video;

import com.tencent.weiyungallery.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
    final IjkVideoView videoView;

    CompletionListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.logDebug("IjkVideoView", "onCompletion");
        videoView.currentState = 5; // playback completed
        // currentState already holds 5 when the message goes out; targetState is set to 5 only
        // afterwards.
        videoView.sendStateMessage(0, 0);
        videoView.targetState = 5; // playback completed
    }
}
