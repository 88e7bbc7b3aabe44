/*
 * Event wrapping one string, set through its constructor and posted by postStringEvent.
 */
package com.tencent.weiyungallery;

public class StringEvent {
	public String text;
	
	public StringEvent(String text) {
		this.text = text;
	}
}
