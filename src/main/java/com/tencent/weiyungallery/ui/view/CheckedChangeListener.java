/*
 * Callback with no arguments, so the receiver must ask the box for its state.
 */
package com.tencent.weiyungallery.ui.view;

/**
 * Told each time an AnimateCheckBox is checked or unchecked.
 */
public interface CheckedChangeListener {

    void onCheckedChanged();
}
