package com.tencent.weiyungallery.modules.localalbum.ui;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.Comparator;

/**
 * Comparator that orders photos by modifyTime, oldest first.
 */
class PhotoTimeComparator implements Comparator<PhotoItem> {

    final UploadActivity uploadActivity;

    PhotoTimeComparator(UploadActivity activity) {
        this.uploadActivity = activity;
    }

    public int compareByTime(PhotoItem lhs, PhotoItem rhs) {
        // Returns -1 when lhs is older (lhs 10 against rhs 20 gives -1), 1 when it is newer and 0
        // when the times are equal.
        if (rhs.modifyTime > lhs.modifyTime) {
            return -1;
        } else if (rhs.modifyTime < lhs.modifyTime) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(PhotoItem lhs, PhotoItem rhs) {
        return compareByTime(lhs, rhs);
    }
}
