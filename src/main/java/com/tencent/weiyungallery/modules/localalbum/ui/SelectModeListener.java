/*
 * Callback a host activity implements to learn when select mode turns on or off.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

public interface SelectModeListener {
  public void onSelectModeChanged(boolean selectMode);
}
