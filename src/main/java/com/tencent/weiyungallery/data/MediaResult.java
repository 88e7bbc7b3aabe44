/*
 * Keeps every loaded media item plus a filtered list that leaves out items whose key is in an
 * exclusion set. applyFilter stores a new set when given one and rebuilds the filtered list;
 * refresh reruns it with the set already held, so a reload keeps earlier exclusions.
 */
package com.tencent.weiyungallery.data;

import java.util.ArrayList;
import java.util.HashSet;

public class MediaResult
{
	protected ArrayList<MediaItem> allItems = new ArrayList<MediaItem>();
	protected ArrayList<MediaItem> visibleItems = new ArrayList<MediaItem>();

	protected HashSet<String> excludedKeys;

	public ArrayList<MediaItem> getItems(boolean includeUploaded)
	{
		// Returns the live field, not a copy: true gives every item, false the filtered list.
		return includeUploaded ? allItems : visibleItems;
	}

	public void refresh()
	{
		applyFilter((HashSet<String>)null);
	}

	public void applyFilter(HashSet<String> excluded)
	{
		// A null argument keeps the previous set rather than clearing it.
		if (excluded != null) {
			excludedKeys = excluded;
		}
		
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		if (excludedKeys != null)
		{
			for (MediaItem item : allItems)
			{
				String key = keyOf(item);
				if (!excludedKeys.contains(key))
				{
					items.add(item);
				}
			}
		}
		else
		{
			items.addAll(allItems);
		}
		// A new list replaces the old one, so a list obtained earlier from getItems(false) stays
		// unchanged.
		visibleItems = items;
	}

	private String keyOf(MediaItem item)
	{
		String key = "";
		switch (item.kind)
		{
		// Unknown kinds fall through to the photo case and are keyed by path.
		default:
		case MediaItem.KIND_PHOTO:
			// Keys are hashCode values written as decimal strings, so the exclusion set must hold
			// keys built the same way; video and document kinds must be VideoMedia and
			// DocumentItem objects, or the cast throws.
			key = String.valueOf(item.path.hashCode());
			break;
		case MediaItem.KIND_VIDEO:
			key = String.valueOf(((VideoMedia)item).videoKey.hashCode());
			break;
		case MediaItem.KIND_DOCUMENT:
			key = String.valueOf(((DocumentItem)item).contentKey.hashCode());
			break;
		}
		return key;
	}
}
