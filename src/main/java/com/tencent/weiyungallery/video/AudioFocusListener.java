package com.tencent.weiyungallery.video;

import android.media.AudioManager;

/**
 * Pauses the video when another app takes the sound (a call, other music); the user resumes it with
 * the play button.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoPlayActivity activity;

    AudioFocusListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            activity.pausePlayback();
        }
    }
}
