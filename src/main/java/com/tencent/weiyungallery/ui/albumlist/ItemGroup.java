/*
 * Base for a group that holds its own list of items.
 */
package com.tencent.weiyungallery.ui.albumlist;

import java.util.List;

public abstract class ItemGroup<Item>
{
    public List<Item> items;

    public ItemGroup(List<Item> items)
    {
        this.items = items;
    }
}
