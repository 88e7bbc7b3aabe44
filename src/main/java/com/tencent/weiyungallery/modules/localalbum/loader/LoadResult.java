/*
 * Output of one PhotoLoader pass: day rows of photos and month sections, filled according to the
 * load type, and whether every source has been read.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import com.tencent.weiyungallery.modules.localalbum.adapter.MonthSection;
import com.tencent.weiyungallery.modules.localalbum.adapter.PhotoGroup;

import java.util.ArrayList;
import java.util.List;

public class LoadResult
{
  public boolean complete = false;
  public List<MonthSection> dateGroups = new ArrayList();
  public List<PhotoGroup> photoGroups = new ArrayList();
}
