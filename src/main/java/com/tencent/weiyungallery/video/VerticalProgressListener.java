/*
 * Connects the vertical volume bar to VideoPlayActivity. The float progress is cut to an int
 * before setVolume, so 7.9 becomes volume 7. Every change the user makes also restarts the
 * controls' hide timer.
 */
package com.tencent.weiyungallery.video;

import com.tencent.weiyungallery.ui.widget.verticalSeekBar.VerticalSeekBarByView;

/**
 * Sets the sound volume from the volume bar as the user drags it; setVolume's own updates of the bar
 * come back with fromUser false and are left alone.
 */
class VerticalProgressListener implements VerticalSeekBarByView.OnSeekBarChangeListener {
    final VideoPlayActivity activity;

    VerticalProgressListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(VerticalSeekBarByView seekBar, float progress, boolean fromUser) {
        if (fromUser) {
            activity.setVolume((int) progress);
            activity.scheduleHideControls();
        }
    }
}
