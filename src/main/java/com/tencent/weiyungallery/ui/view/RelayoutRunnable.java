/*
 * Calls updateProgressWidth on the bar when run and holds no other state.
 */
package com.tencent.weiyungallery.ui.view;

/**
 * Sizes the fill of a HorizontalProgressBar once it has been laid out.
 */
class RelayoutRunnable implements Runnable {
    final HorizontalProgressBar bar;

    RelayoutRunnable(HorizontalProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.updateProgressWidth();
    }
}
