/*
 * Holds one developer server option: the setting type, the radio button id, the label, the value
 * to store, and the button that DevOptionActivity fills in after finding the view.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.widget.RadioButton;

// A selectable server option shown as a radio button on the developer options screen.
class DevOptionItem {
    final DevOptionActivity activity;

    int type;
    int resId;
    String label;
    RadioButton button;
    int value;

    public DevOptionItem(DevOptionActivity activity, int type, int resId,
                         String label, int value) {
        super();
        this.activity = activity;
        this.type = type;
        this.resId = resId;
        this.label = label;
        this.value = value;
    }

}
