/*
 * Consecutive day groups that share one formatted month, timed by their oldest day.
 */
package com.tencent.weiyungallery.modules.localalbum.sort;

import java.util.ArrayList;
import java.util.List;

public class MonthGroup {
    public long time;
    public String title;
    public List<DayGroup> groups = new ArrayList<>();
}
