/*
 * Feeds the pager a page count fixed at construction; position 0 returns the activity's
 * albumFragment and any other position throws, so pageCount must be at most 1.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

class ShareAlbumPagerAdapter extends FragmentPagerAdapter {

  final NewShareAlbumActivity activity;

  private int pageCount;

  public ShareAlbumPagerAdapter(NewShareAlbumActivity activity, FragmentManager fm, int pagCount) {
    super(fm);
    this.activity = activity;
    this.pageCount = pagCount;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return super.instantiateItem(container, position);
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  @Override
  public Fragment getItem(int arg0) {
    // Returns the activity's existing fragment instance, so albumFragment must be set before the
    // pager first asks for page 0.
    switch (arg0) {
      case 0:
        return activity.albumFragment;
    }
    throw new RuntimeException("error View pager item");
  }

  @Override
  public int getCount() {
    return pageCount;
  }
}
