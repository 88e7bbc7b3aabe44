/*
 * Handles player info events for the video view. When the view has an external info listener,
 * every event goes to that listener alone. Otherwise, while the view holds a media player,
 * buffering start shows the view's buffering indicator and buffering end hides it. Any other code
 * is only logged.
 */
package com.tencent.weiyungallery.video;

import android.view.View;

import com.tencent.weiyungallery.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener {
    final IjkVideoView videoView;

    InfoListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.logDebug("IjkVideoView", "onInfo: (" + what + ", " + extra + ")");
        // An external listener replaces the indicator handling below rather than adding to it.
        if (videoView.externalInfoListener != null) {
            videoView.externalInfoListener.onInfo(mp, what, extra);
        } else if (this.videoView.mediaPlayer != null) {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Logger.logDebug("IjkVideoView", "onInfo: (MEDIA_INFO_BUFFERING_START)");
                if (videoView.mediaBufferingIndicator != null) {
                    videoView.mediaBufferingIndicator.setVisibility(View.VISIBLE);
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Logger.logDebug("IjkVideoView", "onInfo: (MEDIA_INFO_BUFFERING_END)");
                if (videoView.mediaBufferingIndicator != null) {
                    videoView.mediaBufferingIndicator.setVisibility(View.GONE);
                }
            }
        }
        // True is returned for every code, whichever branch ran.
        return true;
    }
}
