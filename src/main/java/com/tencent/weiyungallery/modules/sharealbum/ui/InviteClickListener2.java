/*
 * On click, opens InviteActivity with the album id and type given at construction, plus the
 * activity's dirKey as read at click time rather than at construction.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.modules.invite.ui.InviteActivity;

/**
 * 邀请好友事件
 */
class InviteClickListener2 implements View.OnClickListener {


  final NewShareAlbumActivity activity;

  final String albumId;
  final int type;

  InviteClickListener2(NewShareAlbumActivity activity, String albumId, int type) {
    this.activity = activity;
    this.albumId = albumId;
    this.type = type;
  }


  @Override
  public void onClick(View v) {
    InviteActivity.start(activity, albumId, type, activity.dirKey);
  }
}
