/*
 * Confirm dialog whose title, message or custom content, buttons, colors and cancel behavior come
 * from a DialogBuilder stored as fragment arguments. newInstance serialises the builder;
 * onCreateView rebuilds a fresh builder from those arguments and configures the inflated layout.
 * Each button carries its id as a view tag. Clicks and cancels pass ids to dispatchDialogResult in
 * BaseDialogFragment, which reports them to a listening parent fragment or activity.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

public class ConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read again in onCancel.
     */
    private DialogBuilder builder;

    public static ConfirmDialog newInstance(DialogBuilder b) {
        ConfirmDialog f = new ConfirmDialog();
        Bundle args = null;
        // With a null builder the fragment gets no arguments.
        if (b != null) {
            args = b.toBundle();
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt from the arguments on every view creation, so the options survive recreation of
        // the fragment.
        builder = new DialogBuilder().fromBundle(getArguments());

        View contentView = inflater.inflate(R.layout.fragment_dialog_alert, container, false);

        // config title customer
        TextView dlgTitle = (TextView) contentView.findViewById(R.id.dlg_title);
        if (builder.hasTitle()) {
            dlgTitle.setText(builder.getTitle());
            dlgTitle.setGravity(builder.getTitleGravity());
        } else {
            dlgTitle.setVisibility(View.GONE);
            contentView.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
        }

        // config content customer
        if (builder.getContentLayout() == -1) {
            TextView dlgMessage = (TextView) contentView.findViewById(R.id.dlg_message);
            dlgMessage.setText(builder.getMessage());
            dlgMessage.setGravity(builder.getMessageGravity());
            // Posted rather than run now, because the line count is only known after layout.
            dlgMessage.post(new CenterGravityRunnable(this, dlgMessage));
            // -1 keeps the layout's own color; the two button colors below use the same
            // convention.
            if (builder.getMsgColor() != -1)
                dlgMessage.setTextColor(builder.getMsgColor());
        } else {
            // Inflated without a parent; the LinearLayout parameters below give it full width and
            // wrapped height.
            View content = inflater.inflate(builder.getContentLayout(), null);
            android.widget.LinearLayout.LayoutParams lp =
                    new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.content_container);
            // Clears the container's default children so only the custom view shows.
            llContent.removeAllViews();
            llContent.addView(content, lp);
        }

        // config button customer
        TextView btnNegative = (TextView) contentView.findViewById(R.id.dlg_btn_negative);
        TextView btnPositive = (TextView) contentView.findViewById(R.id.dlg_btn_positive);
        if (builder.isPosBold()) {
            btnPositive.setTypeface(null, Typeface.BOLD);
        }
        if (builder.isNegaBold()) {
            btnNegative.setTypeface(null, Typeface.BOLD);
        }

        // Null text leaves the label defined in the layout.
        if (DialogBuilder.isNotNull(builder.getNegaText())) {
            btnNegative.setText(builder.getNegaText());
            if (builder.getNegaColor() != -1)
                btnNegative.setTextColor(builder.getNegaColor());
        }
        if (DialogBuilder.isNotNull(builder.getPosText())) {
            btnPositive.setText(builder.getPosText());
            if (builder.getPosColor() != -1)
                btnPositive.setTextColor(builder.getPosColor());
        }
        // A button counts as present when its id is not -1. With exactly one id set, the other
        // button and the divider are hidden; with both ids set, or both -1, both buttons stay
        // visible.
        if (builder.hasNegaBtn() && !builder.hasPosBtn()) {
            btnPositive.setVisibility(View.GONE);
            contentView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        } else if (builder.hasPosBtn() && !builder.hasNegaBtn()) {
            btnNegative.setVisibility(View.GONE);
            contentView.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }
        btnNegative.setOnClickListener(this);
        // The tag holds the id that onClick reads back, which is -1 when unset.
        btnNegative.setTag(builder.getNegaBtnId());
        btnPositive.setOnClickListener(this);
        btnPositive.setTag(builder.getPosBtnId());

        setupWindow(builder.isCancelable());
        return contentView;
    }

    private void setupWindow(boolean canCancel) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // A transparent window background so only the layout's own drawing shows.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                dialogWindow.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // Touching outside the dialog and pressing back both follow the builder's cancelable
            // flag.
            dialog.setCanceledOnTouchOutside(canCancel);
            dialog.setCancelable(canCancel);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // The width is set from a dimension resource in onStart, once the dialog window exists,
        // replacing the wrap width set in setupWindow.
        params.width = getResources().getDimensionPixelSize(R.dimen.dialog_window_common_width);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Clicks always request dismissal; the tag is the boxed Integer stored by setTag.
        super.dispatchDialogResult(((Integer) v.getTag()).intValue(), true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel reports the negative id first and then the cancel id, each only when it is not
        // -1, without requesting dismissal. For example, negaBtnId 2 and cancelId 5 dispatch 2,
        // then 5.
        if (-1 != builder.getNegaBtnId()) {
            super.dispatchDialogResult(builder.getNegaBtnId(), false);
        }
        if (-1 != builder.getCancelId()) {
            super.dispatchDialogResult(builder.getCancelId(), false);
        }
        super.onCancel(dialog);
    }
}
