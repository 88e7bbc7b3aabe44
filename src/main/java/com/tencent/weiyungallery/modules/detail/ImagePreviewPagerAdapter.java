/*
 * Supplies the preview pager's pages from the activity's photoItems. getCount is the list size,
 * getItem picks a fragment type using the activity's checks for that position, and setPrimaryItem
 * records the visible fragment so that getCurrentView can return it.
 */
package com.tencent.weiyungallery.modules.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.tencent.weiyungallery.modules.detail.preview.ImagePreviewFragment;
import com.tencent.weiyungallery.modules.detail.preview.MvDetailFragment;
import com.tencent.weiyungallery.modules.detail.preview.ShuoShuoDetailFragment;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;

class ImagePreviewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Null until the pager first calls setPrimaryItem; after that it is the page the pager last
     * marked as primary.
     */
    private BaseFragment currentView;
    private final ImagePreviewActivity activity;

    public ImagePreviewPagerAdapter(ImagePreviewActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this whenever the primary page changes, so the field follows swipes.
        this.currentView = (BaseFragment) object;
    }

    public BaseFragment getCurrentView() {
        return this.currentView;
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
    public Fragment getItem(int position) {
        // The checks run in order, so a position that passes more than one gets the first fragment
        // type. The photo fragment gets only the index and the shared animation helper, while the
        // other two get their item cast from photoItems.
        if (this.activity.isPhotoOrVideo(position)) {
            return ImagePreviewFragment.newInstance(position, this.activity.animationHelper);
        }
        if (this.activity.isMotionAlbum(position)) {
            return MvDetailFragment.newInstance((MvItem) this.activity.photoItems.get(position));
        }
        if (this.activity.isMoodType(position)) {
            return ShuoShuoDetailFragment.newInstance((ShuoShuoItem) this.activity.photoItems.get(position));
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return this.activity.photoItems != null ? this.activity.photoItems.size() : 0;
    }
}
