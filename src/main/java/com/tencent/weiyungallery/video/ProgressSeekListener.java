/*
 * Holds the VideoPlayActivity it was built with and acts only when a drag ends. The bar's raw
 * progress goes to seekTo unchanged, so the bar's range must be the one seekTo expects.
 */
package com.tencent.weiyungallery.video;

import android.widget.SeekBar;

/**
 * Seeks to where the user lets go of the progress bar, and keeps the control bar up a while longer.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayActivity activity;

    ProgressSeekListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress ticks during the drag are ignored, so the video never seeks until the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekTo(seekBar.getProgress());
        activity.scheduleHideControls();
    }
}
