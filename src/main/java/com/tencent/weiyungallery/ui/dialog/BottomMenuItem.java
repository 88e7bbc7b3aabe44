/*
 * Immutable menu entry holding the id reported on selection, the label text, and whether
 * BottomMenuDialog renders the row as clickable.
 */
package com.tencent.weiyungallery.ui.dialog;

public class BottomMenuItem {
	private int id;
	private String text;
	private boolean enabled;

	public int getId() {
		return id;
	}

	public BottomMenuItem(int id, String text, boolean enabled) {
		this.id = id;
		this.text = text;
		this.enabled = enabled;
	}

	public String getText() {
		return text;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
