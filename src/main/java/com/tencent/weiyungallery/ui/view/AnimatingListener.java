package com.tencent.weiyungallery.ui.view;

/**
 * Kept by AnimateCheckBox.setAnimatingListener; the box calls nothing on it.
 */
public interface AnimatingListener {
}
