/*
 * Drives ItemList through a callback that orders photos by day, matches them by name and compares
 * them by caption. It records every insert, remove, move and change notification as text, so one
 * final assertion checks both the order and the positions of all of them. The trace covers sorted
 * bulk insertion, replacing an item with the same name, failed and successful removal, and clear.
 */
package com.tencent.weiyungallery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ItemListTest {
    /** Ordered by day, the same item by name, the same contents by caption. */
    static final class Photo {
        final int day;
        final String name;
        final String caption;

        Photo(int day, String name, String caption) {
            this.day = day;
            this.name = name;
            this.caption = caption;
        }
    }

    /**
     * Each callback appends one line here. Because the lines are kept in arrival order, the list
     * of events checks both the positions and the sequence of notifications.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The three comparison methods do different jobs. compare places an item, areItemsTheSame
     * finds an existing entry to replace, and areContentsTheSame decides whether a replacement
     * reports a change.
     */
    private final ItemList<Photo> list = new ItemList<>(Photo.class, new SortedItemCallback<Photo>() {
        @Override
        public int compare(Photo a, Photo b) {
            // Only the day orders items, so b and b2 tie. The trace shows b2 inserted at 1, ahead
            // of the b already there.
            return Integer.compare(a.day, b.day);
        }

        @Override
        public boolean areItemsTheSame(Photo a, Photo b) {
            return a.name.equals(b.name);
        }

        @Override
        public boolean areContentsTheSame(Photo a, Photo b) {
            return a.caption.equals(b.caption);
        }

        @Override
        public void onInserted(int position, int count) {
            events.add("insert " + position + "+" + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            events.add("remove " + position + "+" + count);
        }

        @Override
        public void onMoved(int from, int to) {
            events.add("move " + from + ">" + to);
        }

        @Override
        public void onChanged(int position, int count) {
            events.add("change " + position + "+" + count);
        }
    });

    @Test
    public void keepsOrderReplacesTheSameItemAndReportsEachChange() {
        // The items are inserted one at a time in the given order. c goes to 0, a to 0 before it,
        // b to 1 between them, and b2 to 1 ahead of b. That leaves a, b2, b, c, matching the first
        // four events.
        list.addAll(Arrays.asList(new Photo(3, "c", ""), new Photo(1, "a", ""), new Photo(2, "b", ""),
                new Photo(2, "b2", "")));
        assertEquals(4, list.size());
        assertEquals("a", list.get(0).name);
        assertEquals("c", list.get(3).name);

        // Same name and same caption as the stored b, so the size stays 4 and no event is
        // recorded.
        list.add(new Photo(2, "b", ""));
        // Same name with a new caption, so b2 is replaced in place at index 1. This gives "change
        // 1+1", with no move because its day is unchanged.
        list.add(new Photo(2, "b2", "new caption"));
        assertEquals(4, list.size());
        // indexOf matches by name, so a probe with an empty caption still finds the replaced b2.
        assertEquals("new caption", list.get(list.indexOf(new Photo(2, "b2", ""))).caption);

        // No stored item is named x, so remove returns false and records nothing.
        assertFalse(list.remove(new Photo(2, "x", "")));
        list.remove(new Photo(1, "a", ""));
        assertEquals(-1, list.indexOf(new Photo(1, "a", "")));
        // The three remaining items are reported as a single range removal, "remove 0+3".
        list.clear();
        assertEquals(0, list.size());
        assertEquals(Arrays.asList("insert 0+1", "insert 0+1", "insert 1+1", "insert 1+1",
                "change 1+1", "remove 0+1", "remove 0+3"), events);
    }
}
