/*
 * Full-screen, transparent, undimmed progress dialog whose layout is chosen by the
 * KEY_DEFAULT_STYLE argument given to newInstance. The message and cancel id are set through
 * setters before the dialog is shown and survive recreation through onSaveInstanceState. The
 * message text is visible only in the default style. onCancel reports the cancel id through
 * dispatchDialogResult when one has been set.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

public class ProgressDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView messageView;
    private String message = "";
    private int cancelId = -1;
    /**
     * Not saved in onSaveInstanceState, so a recreated fragment falls back to false.
     */
    private boolean dismissOnTouchOutside = false;

    public static ProgressDialogFragment newInstance(boolean defStyle) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("KEY_DEFAULT_STYLE", defStyle);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved values replace whatever the setters stored; a restored null message is handled by
        // the null check below.
        if (null != savedInstanceState) {
            message = savedInstanceState.getString("msg");
            cancelId = savedInstanceState.getInt("cancel_id");
        }

        View root;
        root = inflater.inflate(getArguments().getBoolean("KEY_DEFAULT_STYLE")
                ? R.layout.fragment_progress_dialog_default : R.layout.fragment_progress_dialog,
                container, false);
        messageView = (TextView) root.findViewById(R.id.custom_round_progress_message);
        // Example: message "Loading" with the default style is shown; with the other style the
        // text is set but the view stays GONE; an empty or null message is GONE in both styles.
        if (message == null || message.equals("")) {
            messageView.setVisibility(View.GONE);
        } else {
            if(getArguments().getBoolean("KEY_DEFAULT_STYLE")) {
            messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            messageView.setText(message);
        }

        getLayoutInflater(savedInstanceState);
        setupWindow();
        return root;
    }

    /**
     * dismissOnTouchOutside is read only here, once, during onCreateView, so
     * setDismissOnTouchOutside must be called before the view is created.
     */
    private void setupWindow() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside cancels only when asked for, and with the dim flag cleared, nothing
        // behind is darkened.
        getDialog().setCanceledOnTouchOutside(dismissOnTouchOutside);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("msg", message);
        outState.putInt("cancel_id", cancelId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
    }

    public void setCancelId(int id) {
        this.cancelId = id;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // -1 means no cancel id was set, and nothing is dispatched; the base cancel handling runs
        // either way.
        if (-1 != cancelId) {
            super.dispatchDialogResult(cancelId, false);
        }
        super.onCancel(dialog);
    }
}
