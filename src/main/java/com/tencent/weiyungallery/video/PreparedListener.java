/*
 * Runs once the player has prepared the media. It moves the video view to the prepared state,
 * reads the sample aspect ratio and rotation from the stream metadata, and scales the video size
 * by that ratio. It then applies any pending seek and starts playback. Rotation is applied through
 * a RotateRunnable posted to the view's handler, or reset to 0 when the view has no handler. When
 * the scaled size is known, playback starts only if the surface already matches it.
 */
package com.tencent.weiyungallery.video;

import com.tencent.weiyungallery.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
    final IjkVideoView videoView;

    PreparedListener(IjkVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Logger.logDebug("IjkVideoView", "onPrepared");
        videoView.currentState = 2; // prepared
        // The prepared state is announced before targetState is raised to 3, which is the value
        // the start checks below test.
        videoView.sendStateMessage(0, 0);

        videoView.targetState = 3; // playing
        MediaInfo mediaInfo = videoView.mediaPlayer.getMediaInfo();
        if (mediaInfo != null && mediaInfo.mMeta != null && mediaInfo.mMeta.mVideoStream != null) {
            videoView.videoSarNum = mediaInfo.mMeta.mVideoStream.mSarNum;
            videoView.videoSarDen = mediaInfo.mMeta.mVideoStream.mSarDen;
            videoView.rotateValue = mediaInfo.mMeta.mVideoStream.mRotate;
        } else {
            // Without stream metadata the ratio is taken as 1:1 and no rotation is recorded, so
            // RotateRunnable will apply 0.
            videoView.videoSarNum = 1;
            videoView.videoSarDen = 1;
            videoView.rotateValue=null;
        }
        // A zero numerator or denominator also falls back to 1:1, so the products below are never
        // zeroed by the ratio alone.
        if (videoView.videoSarDen == 0 || videoView.videoSarNum == 0) {
            videoView.videoSarDen = 1;
            videoView.videoSarNum = 1;
        }
        // Example: a 720x576 frame with SAR 16:15 gives 720*16 = 11520 by 576*15 = 8640, which is
        // the 4:3 display shape rather than the pixel count.
        videoView.videoWidth = iMediaPlayer.getVideoWidth() * videoView.videoSarNum;
        videoView.videoHeight = iMediaPlayer.getVideoHeight() * videoView.videoSarDen;

        long seekToPosition = videoView.seekWhenPrepared;
        if (videoView.getHandler() == null) {
            videoView.renderHolder.setRotation(0);
        } else {
            videoView.getHandler().post(new RotateRunnable(this));
        }

        // A stored position of 0 means no pending seek.
        if (seekToPosition != 0) {
            videoView.seekTo((int) seekToPosition);
        }

        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.requestLayout();

            // start only once the surface already has the video size
            boolean theSame = videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight;
            // When the sizes differ, this method does not start playback.
            if (theSame) {
                if (videoView.targetState == 3) {
                    videoView.start();
                }
            }
        } else {
            // We don't know the video size yet, but should start anyway.
            // The video size might be reported to us later.
            if (videoView.targetState == 3) {
                videoView.start();
            }
        }
    }


}
