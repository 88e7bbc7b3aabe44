/*
 * Adapter for a list where each row is one ItemGroup, so getCount, getItem and getGroup all index
 * into groups. Checked items live in one flat items list shared by all groups, and isItemChecked
 * tests a group's item against it with equals. Item ids are the positions, so they shift when the
 * groups are replaced.
 */
package com.tencent.weiyungallery.ui.albumlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGroupAdapter<Group extends ItemGroup, Item> extends BaseAdapter
{

    protected ArrayList<Item> items = new ArrayList<Item>();  // 被选中的items
    protected ArrayList<Group> groups = new ArrayList<Group>();
    public final Context context;
    public final LayoutInflater inflater;
    private Map<Long, List<Item>> itemCache = new HashMap<Long, List<Item>>();


    private boolean multiSelect = false;

    public BaseGroupAdapter(Context context) {this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount()
    {
        return groups.size();
    }

    public void updateGroups(List<Group> images, List<Group> addImages)
    {
        // Null or empty input leaves the current groups in place and sends no change notice.
        if (images != null && !images.isEmpty())
        {
            groups.clear();
            groups.addAll(images);
            notifyDataSetChanged();
        }
    }


    @Override
    public Object getItem(int position)
    {
        return getGroup(position);
    }

    public Group getGroup(int position)
    {
        return groups.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public boolean isMultiSelect()
    {
        return multiSelect;
    }

    public boolean isItemChecked(int groupPosition, int position)
    {
        // Both positions must be valid, otherwise get throws.
        Object item = groups.get(groupPosition).items.get(position);
        return items.contains(item);
    }

}
