/*
 * Runnable that ServiceController posts with a delay after the last started activity stops; when
 * run, it tells the controller that the app went to the background.
 */
package com.tencent.weiyungallery.utils;

class BackgroundSwitchTask implements Runnable {
    final ServiceController detector;

    BackgroundSwitchTask(ServiceController detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.dispatchModeChange(false);

    }
}
