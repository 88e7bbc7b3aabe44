/*
 * Shows a dialog with an optional title, one or two text inputs and up to two buttons, configured
 * from the arguments bundle written by InputDialogBuilder. onCreateView rebuilds the builder from
 * getArguments, inflates the chosen layout and applies the title, input, hint, filter and button
 * settings. It attaches one shared InputTextWatcher to both inputs and schedules the soft keyboard
 * 100 ms later. Each button carries its builder id as its view tag, and onClick and onCancel
 * report results through the base class's dispatchDialogResult. The keyboard is hidden on both
 * cancel and dismiss.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.utils.SoftKeyboardListener;

public class InputDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Rebuilt from the arguments in every onCreateView; InputTextWatcher reads its inputVisible
     * flag.
     */
    protected InputDialogBuilder builder;
    public EditText inputEdit;
    public EditText pwdEdit;
    TextView positiveButton;
    public LinearLayout inputLayout;
    /**
     * One watcher serves both EditTexts; on any change it recomputes the positive button's enabled
     * state from both fields, whichever field changed.
     */
    private TextWatcher textWatcher = new InputTextWatcher(this);

    public static InputDialogFragment newInstance(InputDialogBuilder builder) {
        InputDialogFragment fragment = new InputDialogFragment();
        if (builder != null) {
            fragment.setArguments(builder.toBundle());
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        builder = new InputDialogBuilder();
        builder.fromBundle(getArguments());

        int layout = builder.getDialogLayout();
        // -1 from the builder means no custom layout was set, so the default input layout is used.
        if (layout == -1) {
            layout = R.layout.fragment_dialog_input;
        }
        View root = inflater.inflate(layout, container, false);
        TextView titleView = (TextView) root.findViewById(R.id.dlg_title);
        positiveButton = (TextView) root.findViewById(R.id.dlg_btn_positive);
        if (builder.hasTitle()) {
            titleView.setText(builder.getTitle());
            titleView.setGravity(builder.getTitleGravity());
        } else {
            titleView.setVisibility(View.GONE);
            root.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
        }

        /**
         * 如果inputVisible=false的话，该输入框布局不可见(GONE)
         * 如果为true的话，布局可见，输入框是否可编辑由inputEnable决定
         */
        inputLayout = (LinearLayout) root.findViewById(R.id.layout_input);
        if (builder.inputVisible) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
        }

        // With input disabled, the EditText acts as a centred, multi-line, non-focusable label in
        // the normal text colour, with no background.
        inputEdit = (EditText) root.findViewById(R.id.dlg_input);
        if (builder.inputEnable) {
            inputEdit.setEnabled(true);
            inputEdit.setGravity(builder.getMessageGravity());
        } else {
            inputEdit.setEnabled(false);
            inputEdit.setClickable(false);
            inputEdit.setFocusable(false);
            inputEdit.setBackground(null);
            inputEdit.setGravity(Gravity.CENTER);
            inputEdit.setSingleLine(false);
            inputEdit.setTextColor(getResources().getColor(R.color.text_color));
        }

        pwdEdit = (EditText) root.findViewById(R.id.dlg_pwd);
        // The length filter applies only to the first input; pwdEdit has no limit set here.
        if (builder.maxInputSize != -1) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(builder.maxInputSize);
            inputEdit.setFilters(filters);
        }
        // positiveButton and pwdEdit are looked up above because the watcher dereferences both.
        // The watcher is attached before setText, so setting the initial message runs it once and
        // sets the initial enabled state of the positive button.
        inputEdit.addTextChangedListener(textWatcher);
        pwdEdit.addTextChangedListener(textWatcher);
        inputEdit.setText(builder.getMessage());
        // Puts the cursor after the prefilled message, e.g. at offset 5 for "hello".
        inputEdit.setSelection(inputEdit.getText().toString().length());

        // The delayed runnable checks that the fragment still has an activity before it asks for
        // the keyboard.
        inputEdit.postDelayed(new ShowInputRunnable(this), 100);

        if (builder.getInputType() != -1) {
            inputEdit.setInputType(builder.getInputType());
        }

        if (!TextUtils.isEmpty(builder.getText1Hint())) {
            inputEdit.setHint(builder.getText1Hint());
        }

        // A non-empty text1Text replaces the message set above, and the attached watcher
        // re-evaluates the positive button.
        if (!TextUtils.isEmpty(builder.getText1Text())) {
            inputEdit.setText(builder.getText1Text());
        }

        if (!TextUtils.isEmpty(builder.getText2Hint())) {
            pwdEdit.setHint(builder.getText2Hint());
        }

        if (builder.getInput2Type() != -1) {
            pwdEdit.setInputType(builder.getInput2Type());
        }

        // The second input takes focus and requests its own keyboard only when the first input was
        // prefilled through text1Text; otherwise the keyboard request scheduled for the first
        // input stands.
        if (builder.isInput2Visible()) {
            pwdEdit.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(builder.getText1Text())) {
                pwdEdit.setFocusable(true);
                pwdEdit.setFocusableInTouchMode(true);
                pwdEdit.requestFocus();
                pwdEdit.postDelayed(new ShowPwdInputRunnable(this),100);
            }
        } else {
            pwdEdit.setVisibility(View.GONE);
        }

        // A read-only first input hands focus to the second input when the second input is shown.
        if (!builder.isInput1Editable()) {
            inputEdit.setEnabled(false);
            if (builder.isInput2Visible()) {
                pwdEdit.setFocusable(true);
                pwdEdit.setFocusableInTouchMode(true);
                pwdEdit.requestFocus();
            }
        }

        TextView negaButton = (TextView) root.findViewById(R.id.dlg_btn_negative);

            positiveButton = (TextView) root.findViewById(R.id.dlg_btn_positive);
        if (InputDialogBuilder.isNotNull(builder.getNegaBtnText())) {
            negaButton.setText(builder.getNegaBtnText());
        }
        if (InputDialogBuilder.isNotNull(builder.getPosBtnText())) {
            positiveButton.setText(builder.getPosBtnText());
        }

        // Example: a positive id set with negaBtnId -1 hides the negative button and the divider.
        // When both ids are set, or both are -1, both buttons stay visible.
        if (builder.hasNegaBtn() && !builder.hasPosBtn()) {
            positiveButton.setVisibility(View.GONE);
            root.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        } else if (builder.hasPosBtn() && !builder.hasNegaBtn()) {
            negaButton.setVisibility(View.GONE);
            root.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }
        negaButton.setOnClickListener(this);
        // The tag holds the id as an Integer, possibly -1, and onClick unboxes it.
        negaButton.setTag(builder.getNegaBtnId());
        positiveButton.setOnClickListener(this);
        positiveButton.setTag(builder.getPosBtnId());

        setupWindow();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listeners drops the button views' references to this fragment.
        View negativeBtn = getView().findViewById(R.id.dlg_btn_negative);
        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(null);
        }
        View positiveBtn = getView().findViewById(R.id.dlg_btn_positive);
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(null);
        }

        if (inputEdit != null) {
            inputEdit.setCursorVisible(false);
        }
    }

    /**
     * Called during onCreateView, before DialogFragment installs the returned view as the dialog
     * content, which requestWindowFeature requires.
     */
    protected void setupWindow() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        // The WRAP_CONTENT width set here is replaced in onStart by the fixed
        // dialog_window_common_width dimension.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        int widthId = R.dimen.dialog_window_common_width;
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(widthId);
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The tag supplies the builder's button id; the second argument is true only for the
        // negative button.
        super.dispatchDialogResult((Integer) v.getTag(), v.getId() == R.id.dlg_btn_negative);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        hideSoftInput();
        // A cancel, by the back key or by a touch outside as enabled in setupWindow, reports the
        // negative id when one is set. It passes false as the second argument, whereas a click on
        // the negative button passes true.
        if (-1 != builder.getNegaBtnId()) {
            super.dispatchDialogResult(builder.getNegaBtnId(), false);
        }
        super.onCancel(dialog);
    }

    private void hideSoftInput() {
        // Skipped once the fragment has no activity or before inputEdit has been looked up.
        if (getActivity() != null && inputEdit != null) {
            SoftKeyboardListener.hideSoftInput(inputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        hideSoftInput();
        super.onDismiss(dialog);
    }
}
