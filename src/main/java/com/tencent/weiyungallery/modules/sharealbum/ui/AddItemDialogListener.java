/*
 * Reacts to a choice in the add menu that ShareAlbumFragment.showAddItemDialog builds, closing the
 * dialog and then opening the matching screen or mode.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import com.tencent.weiyungallery.ui.dialog.BottomMenuDialog;
import com.tencent.weiyungallery.ui.dialog.OnMenuItemSelectedListener;

class AddItemDialogListener implements OnMenuItemSelectedListener {

  final ShareAlbumFragment fragment;

  final BottomMenuDialog dialog;

  AddItemDialogListener(ShareAlbumFragment fragment, BottomMenuDialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onItemSelected(int which) {
    // Values 0, 1 and 2 follow the order of the menu items; any other value does nothing and
    // leaves the dialog showing.
    if (which == 0) {
      dialog.getDialog().dismiss();
      AddPhotoActivity.launch(fragment);
    } else if (which == 1) {
      dialog.getDialog().dismiss();
      AddShuoshuoActivity.launch(fragment.getActivity(), fragment.presenter.getAlbumDir().albumKey);
    } else if (which == 2) {
      dialog.getDialog().dismiss();
      //进入选择模式
      ((NewShareAlbumActivity) fragment.getActivity()).setSelectMode(2);
    }
  }
}
