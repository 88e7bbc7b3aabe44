/*
 * Shows the text of a string resource as a toast built by ToastBuilder, with icon resource 0 and
 * setAtTop set to false.
 */
package com.tencent.weiyungallery.utils;

import com.tencent.weiyungallery.ui.widget.ToastBuilder;

public class ToastHelper {
    public static void showMessage(final int resID){
            ToastBuilder
                    .create()
                    .setIconRes(0)
                    .setAtTop(false)
                    .setText(resID)
                    .build()
                    .show();
    }


}
