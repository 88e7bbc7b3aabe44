/*
 * Opens the MV player for the item of an MvDetailFragment. The item is read from the fragment at
 * click time, not when the listener is built.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import android.view.View;

import com.tencent.weiyungallery.modules.sharealbum.ui.MvActivity;

class MvDetailClickListener implements View.OnClickListener {

    final MvDetailFragment fragment;

    MvDetailClickListener(MvDetailFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public void onClick(View v) {
        MvActivity.start(fragment.getActivity(), fragment.mvItem);
    }
}
