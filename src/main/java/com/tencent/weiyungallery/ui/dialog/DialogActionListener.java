/*
 * Callback that receives a result id and a Bundle and returns a boolean.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.os.Bundle;

public interface DialogActionListener {
    boolean onDialogResult(int id, Bundle data);
}
