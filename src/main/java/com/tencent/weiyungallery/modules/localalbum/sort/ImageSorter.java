/*
 * Groups a list of media items into days, and the days into months. setItems stores the list and
 * drops any cached day groups. groupByDay sorts the list newest first, cuts it into DayGroups and
 * caches them; groupByMonth reuses that cache or builds it, then cuts the days into MonthGroups.
 * Both methods group by runs of equal adjacent text, so a title forms a single group only if all
 * its items sit next to each other after sorting.
 */
package com.tencent.weiyungallery.modules.localalbum.sort;

import com.tencent.weiyungallery.data.MediaItem;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ImageSorter {

    private final String tag = this.getClass().getSimpleName();

    List<MediaItem> items;
    /**
     * Holds the day groups from the last groupByDay call. setItems clears it, so groupByMonth
     * never reuses days from an older list.
     */
    private List<DayGroup> groups = new ArrayList<>();

    public void setItems(List<MediaItem> items) {
        // The list is kept by reference, so the sort in groupByDay reorders the caller's list.
        this.items = items;

        if (groups != null && !groups.isEmpty()) {
            groups.clear();
        }

    }

    public List<DayGroup> groupByDay() {
        long start = System.currentTimeMillis();

        List<DayGroup> output = new ArrayList<>();

        List<MediaItem> temp = new ArrayList<MediaItem>();
        boolean first = true;
        String type = null;
        DayGroup group;

        // With no items, an empty list is returned and groups is left untouched.
        if (items == null) {
            Logger.logInfo(tag,"no data in ImageSorter");
        }else {
            Collections.sort(items,new DateDescComparator(this));
            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                MediaItem item = iterator.next();

                String tmpType = DateUtils.DateType.getDisplayText(item.dateTaken);

                if (first) {
                    type = tmpType;
                    first = false;
                }

                // When the display text changes, the run collected so far becomes one DayGroup
                // titled with the previous text, and the current item starts the next run.
                // Example: texts A, A, B produce the group [A, A] here when B arrives.
                if (!type.equals(tmpType)) {
                    List<MediaItem> list = new ArrayList<>();
                    list.addAll(temp);

                    group = new DayGroup();
                    group.photos.addAll(list);
                    group.title = type;
                    // A day group's time is its newest item's dateTaken.
                    group.time = list.get(0).dateTaken;
                    output.add(group);

                    temp.clear();
                }

                temp.add(item);

                // Without this flush the final run would never be emitted, because no later text
                // change closes it; a list with a single item yields one group.
                if(!iterator.hasNext()) {
                    //last item: flush the remaining group
                    group = new DayGroup();
                    group.photos.addAll(temp);
                    group.title = tmpType;
                    group.time = temp.get(0).dateTaken;
                    output.add(group);
                }

                type = tmpType;
            }

            long end = System.currentTimeMillis();

            groups = output;
        }

        return output;
    }

    public List<MonthGroup> groupByMonth() {

        long start = System.currentTimeMillis();

        boolean first = true;
        String type = null;
        MonthGroup group;
        long lastTime = 0l;

        List<MonthGroup> monthGroups = new ArrayList<>();
        List<DayGroup> list1 = new ArrayList<>();

        List<DayGroup> dayGroups = null;

        if (items == null) {
            Logger.logInfo(tag,"no data in ImageSorter");
        }else {
            if (groups == null || groups.isEmpty()) {
                dayGroups = groupByDay();
            }else {
                dayGroups = groups;
            }

            for (int i = 0; i < dayGroups.size(); i++) {
                DayGroup dayGroup = dayGroups.get(i);
                String tmpType = DateUtils.formatMonth(dayGroup.time);

                if (first) {
                    lastTime = dayGroup.time;
                    type = tmpType;
                    first = false;
                }

                if (!type.equals(tmpType)) {
                    group = new MonthGroup();
                    group.groups.addAll(list1);
                    // lastTime is the previous day's time, which is the oldest in the closed month
                    // because days run newest first, so a month's time is its oldest day's time.
                    // Example: for May 3, May 2, then April 30, the May group takes the May 2
                    // time.
                    group.time = lastTime;
                    group.title = type;
                    monthGroups.add(group);

                    list1.clear();
                }

                list1.add(dayGroup);
                lastTime = dayGroup.time;

                if (i == dayGroups.size() - 1) {
                    group = new MonthGroup();
                    group.groups.addAll(list1);
                    group.time = dayGroup.time;
                    group.title = tmpType;
                    monthGroups.add(group);
                }

                type = tmpType;
            }

            long end = System.currentTimeMillis();
        }

        return monthGroups;
    }
}
