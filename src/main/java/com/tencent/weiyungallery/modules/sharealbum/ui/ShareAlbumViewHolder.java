/*
 * Looks up the album header views in the activity's already inflated layout and clears their
 * texts, so the content view must be set before construction and the values are filled in later.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.weiyungallery.R;

import corona.graffito.visual.ImageViewEx;

public class ShareAlbumViewHolder {

  final NewShareAlbumActivity activity;

  public TextView titleAuthorText;
  public TextView msgText;
  public TextView descText;
  public TextView groupNumText;
  public ImageViewEx avatar;
  public FrameLayout groupLayout;
  public ToggleButton groupToggle;

  /**
   * Each findViewById result is cast directly, so a wrong view type for any id, or a missing id
   * among the four text views, fails here; avatar, groupLayout and groupToggle are looked up but
   * not reset.
   */
  public ShareAlbumViewHolder(NewShareAlbumActivity activity) {
    this.activity = activity;
    titleAuthorText = (TextView) activity.findViewById(R.id.text_title_author);
    msgText = (TextView) activity.findViewById(R.id.text_msg);
    avatar = (ImageViewEx) activity.findViewById(R.id.avatar);
    descText = (TextView) activity.findViewById(R.id.edittext_desc);
    groupNumText = (TextView) activity.findViewById(R.id.tx_group_num);
    groupLayout = (FrameLayout) activity.findViewById(R.id.btn_group);
    groupToggle = (ToggleButton) activity.findViewById(R.id.pager_toggle);
    titleAuthorText.setText("");
    msgText.setText("");
    descText.setText("");
    groupNumText.setText("");
  }
}
