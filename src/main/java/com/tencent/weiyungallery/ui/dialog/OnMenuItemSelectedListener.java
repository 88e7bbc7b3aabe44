/*
 * Receives the id of the BottomMenuItem whose row was clicked.
 */
package com.tencent.weiyungallery.ui.dialog;

public interface OnMenuItemSelectedListener {

	void onItemSelected(int id);

}
