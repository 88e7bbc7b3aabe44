/*
 * A raw Comparator that ImageSorter uses to sort MediaItems before grouping them by day. Arguments
 * are cast to MediaItem, so any other type throws ClassCastException.
 */
package com.tencent.weiyungallery.modules.localalbum.sort;

import com.tencent.weiyungallery.data.MediaItem;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders items by dateTaken with newer first. Equal times compare as 0.
 */
class DateDescComparator implements Comparator {
    final ImageSorter sorter;

    DateDescComparator(ImageSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTime((MediaItem)lhs , (MediaItem)rhs);
    }

    public int compareTime(MediaItem lhs, MediaItem rhs ) {
        int ret = 0;
        // Wrapping both dateTaken values in Date compares the same as comparing the two long
        // values directly.
        Date date1 = new Date(lhs.dateTaken);
        Date date2 = new Date(rhs.dateTaken);
        if( date1 != null && date2 != null){
            if( date1.after(date2)){
                ret = -1;
            }else if( date2.after(date1)){
                ret = 1;
            }
        }
        return ret;
    }

}
