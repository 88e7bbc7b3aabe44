/*
 * itemId is the id passed to GridMenu.addMenuItem for the tapped cell.
 */
package com.tencent.weiyungallery.ui.view;

/**
 * Receives taps on a {@link GridMenu} item; returning true keeps the menu open.
 */
public interface OnMenuItemSelectedListener {

    boolean onMenuItemSelected(GridMenu menu, int itemId);
}
