package com.tencent.weiyungallery.modules.localalbum.sort;

import com.tencent.weiyungallery.data.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Items that share one formatted day. time is the newest item's dateTaken.
 */
public class DayGroup {
    public List<MediaItem> photos = new ArrayList<>();
    public String title;
    public long time;
}
