/*
 * Tracks which photos are selected and how photos are grouped by id, for group-level select,
 * deselect and check state. loadGroups builds the id-to-photos map that the group methods read;
 * before it runs, those methods find no groups and do nothing or return empty or false. The
 * selected list keeps insertion order, and select and selectGroup keep duplicates out of it.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotoSelector {

    private HashMap<Long, List<PhotoItem>> groups = new HashMap<>();
    private ArrayList<PhotoItem> selected = new ArrayList<>();
    private boolean selectMode = false;

    public HashMap<Long, List<PhotoItem>> getGroups() {
        return groups;
    }

    public void loadGroups(List<PhotoGroup> groupList) {
        // A null or empty list leaves the existing groups as they are instead of clearing them.
        if (groupList == null || groupList.isEmpty()) return;
        groups.clear();
        for (PhotoGroup group: groupList) {
            // Groups that share an id are merged into one list. Each list is a fresh ArrayList, so
            // later merges never change a PhotoGroup's own photo list.
            if (!groups.containsKey(group.groupId)) {
                List<PhotoItem> list = new ArrayList<>();
                list.addAll(group.photos);
                groups.put(group.groupId, list);
            } else {
                groups.get(group.groupId).addAll(group.photos);
            }
        }

    }

    public void select(PhotoItem item) {
        if (!selected.contains(item))
            selected.add(item);
    }

    public void deselect(PhotoItem item) {
        // Removes only the first entry equal to the item; select never adds a second one.
        for (Iterator<PhotoItem> it = selected.iterator(); it.hasNext();) {
            if (it.next().equals(item)) {
                it.remove();
                break;
            }
        }
    }

    public void selectGroup(long groupId) {
        List<PhotoItem> list = groups.get(groupId);
        if (list == null || list.isEmpty()) return;
        for (PhotoItem photo: list) {
            if (!selected.contains(photo))
                selected.add(photo);
        }

    }

    public void deselectGroup(long groupId) {
        List<PhotoItem> list = groups.get(groupId);
        if (list == null || list.isEmpty()) return;
        for (PhotoItem photo: list) {
            // Each photo is removed once, which clears it, because selection never holds
            // duplicates.
            selected.remove(photo);
        }
    }

    public List<PhotoItem> getSelectedInGroup(long groupId) {
        List<PhotoItem> list = new ArrayList<>();
        List<PhotoItem> childGroup = groups.get(groupId);
        if (childGroup == null || childGroup.isEmpty()) return list;
        for (PhotoItem photo: childGroup)
            if (selected.contains(photo))
                list.add(photo);
        return list;
    }

    public boolean isSelected(PhotoItem item) {
        return selected.contains(item);
    }

    public boolean isGroupFullySelected(long groupId) {
        List<PhotoItem> list = groups.get(groupId);
        // An unknown or empty group counts as not fully selected, so its header checkbox shows
        // unchecked.
        if (list == null || list.isEmpty()) return false;
        for (PhotoItem photo: list) {
            if (!isSelected(photo))
                return false;
        }
        return true;
    }


    public void setSelectMode(boolean enable) {
        selectMode = enable;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PhotoItem> getSelected() {
        return selected;
    }

    public void clearSelected() {
        selected.clear();
    }

}
