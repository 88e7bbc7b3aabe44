/*
 * Value object for one titled group of photos, with its id, time and location texts.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoGroup {

    public String title;
    public List<PhotoItem> photos;
    public long groupId;
    public long time;

    public ArrayList<String> poiTexts = new ArrayList<>();

    public PhotoGroup(long groupId, String title, List<PhotoItem> photos, long time) {
        this.title = title;
        this.groupId = groupId;
        this.photos = photos;
        this.time = time;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses only time: groups with ids 1 and 2 but the same time are equal. hashCode
        // hashes that same time, so the two stay consistent.
        boolean sameSame = false;

        if (object != null && getClass() == object.getClass()) {
            sameSame = this.time == ((PhotoGroup) object).time;
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        return String.valueOf(time).hashCode();
    }

}
