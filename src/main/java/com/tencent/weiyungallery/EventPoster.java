/*
 * Static helpers that each build one event object and post it through EventCenter.postNormal.
 * EmptyEvent and SignalEvent carry no data, so only their class tells them apart.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.List;

import vapor.event.EventCenter;

public class EventPoster {
	public static void postIntEvent(int value) {
		IntEvent event = new IntEvent();
		event.value = value;
		EventCenter.getInstance().postNormal(event);
	}
	
	public static void postStringEvent(String text) {
		EventCenter.getInstance().postNormal(new StringEvent(text));
	}
	
	public static void postPhotoListEvent(int position, List<PhotoItem> photos) {
		PhotoListEvent event = new PhotoListEvent();
		event.position = position;
		// The list is stored by reference, not copied, so later changes to it are visible to
		// receivers.
		event.photos = photos;
		EventCenter.getInstance().postNormal(event);
	}
	
	public static void postEmptyEvent() {
		EventCenter.getInstance().postNormal(new EmptyEvent());
	}
	
	public static void postSignalEvent() {
		EventCenter.getInstance().postNormal(new SignalEvent());
	}
}
