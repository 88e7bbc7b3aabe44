/*
 * Event with one int, filled and posted by EventPoster.postIntEvent.
 */
package com.tencent.weiyungallery;

public class IntEvent {
	public int value;
}
