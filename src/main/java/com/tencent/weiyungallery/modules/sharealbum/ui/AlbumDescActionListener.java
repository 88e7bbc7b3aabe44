/*
 * Saves the album description when the input's send action fires, rejecting text longer than
 * GalleryConfig.thumbSize and otherwise passing it to the presenter, then hiding and clearing the
 * input.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.ui.widget.CustomToast;

/**
 * 相册备注事件
 */
class AlbumDescActionListener implements TextView.OnEditorActionListener {


  final NewShareAlbumActivity activity;

  AlbumDescActionListener(NewShareAlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Other actions return false so the editor keeps its default handling; an over-long send is
    // still consumed, which keeps the input open with its text.
    boolean handled = true;
    if (actionId == EditorInfo.IME_ACTION_SEND) {
      String desc = activity.descInput.getEdittext().getText().toString();
      if (desc.length() > GalleryConfig.thumbSize) {
        CustomToast.showToast(activity, "相册描述长度超过限制！");
      } else {
        activity.presenter.updateDescription(desc);
        activity.descInput.hide();
        activity.descInput.getEdittext().setText("");
      }
    } else
      handled = false;
    return handled;
  }
}
