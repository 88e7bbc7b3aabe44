/*
 * One month of photos for AlbumAdapter: the items shown in its grid, the day groups whose photo
 * dateAdded values are matched against place data, month and year text for the header, and place
 * names that AlbumAdapter appends without duplicates.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import com.tencent.weiyungallery.modules.localalbum.sort.DayGroup;
import com.tencent.weiyungallery.ui.albumlist.ItemGroup;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class MonthSection extends ItemGroup<PhotoItem> {

    public List<DayGroup> clusters;
    public long timestamp;
    public String month;
    public String year;
    /**
     * local photo scan result poi names list
     */
    public ArrayList<String> poiNames = new ArrayList<>();

    public MonthSection(String month, String year, List<PhotoItem> items,
                        long timestamp, List<DayGroup> clusters) {
        super(items);
        this.timestamp = timestamp;
        this.month = month;
        this.year = year;
        this.clusters = clusters;
    }
}
