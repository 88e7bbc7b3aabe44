/*
 * Click handler that fills the activity's description input with a fixed template text and shows
 * the input so the user can edit and send it.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

class DescTemplateClickListener implements View.OnClickListener {

  final String text;

  final NewShareAlbumActivity activity;

  DescTemplateClickListener(NewShareAlbumActivity activity, String text) {
    this.activity = activity;
    this.text = text;
  }


  @Override
  public void onClick(View v) {
    activity.descInput.getEdittext().setText(text);
    activity.descInput.show();
  }
}
