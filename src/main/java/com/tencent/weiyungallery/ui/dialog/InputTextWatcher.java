/*
 * Keeps the dialog's positive button enabled only while the required inputs are non-empty: the
 * first input alone when the second is GONE, and both otherwise. When the input layout is hidden,
 * the button is always enabled. Because it reads both fields on every change, one instance can
 * watch both.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
    final InputDialogFragment dialog;

    InputTextWatcher(InputDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence nameTxt = dialog.inputEdit.getText();
        if (dialog.pwdEdit.getVisibility() == View.GONE) {
            dialog.positiveButton.setEnabled(nameTxt.length() > 0 || !dialog.builder.inputVisible);
        } else {
            CharSequence pwdTxt = dialog.pwdEdit.getText();
            dialog.positiveButton
                    .setEnabled((nameTxt.length() > 0 && pwdTxt.length() > 0) || !dialog.builder.inputVisible);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
