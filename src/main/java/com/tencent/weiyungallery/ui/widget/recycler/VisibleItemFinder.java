package com.tencent.weiyungallery.ui.widget.recycler;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Helper class to find the first visible item.
 */

public class VisibleItemFinder {
  final RecyclerView recyclerView;
  final RecyclerView.LayoutManager layoutManager;

  VisibleItemFinder(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.layoutManager = recyclerView.getLayoutManager();
  }

  /**
   * Creates an instance for the given recycler view.
   *
   * @param recyclerView the recycler view to get items from
   * @return the instance
   * @throws NullPointerException if the provided recycler view is {@code null}
   */
  public static VisibleItemFinder create(RecyclerView recyclerView) {
    if (recyclerView == null) {
      throw new NullPointerException("Recycler View is null");
    }
    return new VisibleItemFinder(recyclerView);
  }

  /**
   * @return the position of the first visible item
   */
  public int findFirstVisiblePosition() {
    // Scans children from the first to the last and accepts a partly shown child.
    final View child = findVisibleChild(0, layoutManager.getChildCount(), false, true);
    return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
  }

  /**
   * Walks from fromIndex toward toIndex, which may go backwards; toIndex is excluded.
   */
  View findVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
                        boolean acceptPartiallyVisible) {
    OrientationHelper orientationHelper = layoutManager.canScrollVertically()
            ? OrientationHelper.createVerticalHelper(layoutManager)
            : OrientationHelper.createHorizontalHelper(layoutManager);
    int start = orientationHelper.getStartAfterPadding();
    int end = orientationHelper.getEndAfterPadding();
    // A descending range steps by -1, so the scan can start from the end.
    int next = toIndex > fromIndex ? 1 : -1;
    View partiallyVisible = null;
    for (int i = fromIndex; i != toIndex; i += next) {
      View child = layoutManager.getChildAt(i);
      int childStart = orientationHelper.getDecoratedStart(child);
      int childEnd = orientationHelper.getDecoratedEnd(child);
      // A child overlaps the visible area when it starts before the end and ends after the start.
      if (childStart < end && childEnd > start) {
        if (completelyVisible) {
          if (childStart >= start && childEnd <= end) {
            return child;
          } else if (acceptPartiallyVisible && partiallyVisible == null) {
            partiallyVisible = child;
          }
        } else {
          return child;
        }
      }
    }
    // Null when no child overlaps the visible area.
    return partiallyVisible;
  }

}
