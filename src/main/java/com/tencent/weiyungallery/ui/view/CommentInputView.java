/*
 * Overlay that inflates comment_input and holds an EditText plus a mask view whose click is
 * handled by MaskClickListener. showInput makes the overlay visible, focuses the field and asks
 * the input method to open the keyboard. hideInput clears the hint and text and can close the
 * keyboard. onSizeChanged hides the overlay when the view grows taller.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.weiyungallery.R;

public class CommentInputView extends FrameLayout {
    private long commentId;
    private Context context;
    private View mask;
    private EditText input;
    private CommentInputDelegate delegate;

    public CommentInputView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null root, so layout attributes on the root element are dropped; addView
        // therefore supplies match-parent params.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_input, null);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mask = view.findViewById(R.id.mask);
        input = (EditText) view.findViewById(R.id.input);

        mask.setOnClickListener(new MaskClickListener(this));
    }

    public void showInput() {
        setVisibility(View.VISIBLE);
        input.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
    }


    public void hideInput(boolean hideKeyboard) {
        // Clears both hint and text but leaves visibility unchanged, so callers hide the view
        // themselves if needed.
        setPlaceHolder("");
        if (hideKeyboard) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs only when a previous height exists and the new one is larger, so the first layout
        // is ignored; the keyboard is not touched here.
        if (oldh > 0 && oldh < h) {
            hideInput(false);
            setVisibility(View.GONE);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setPlaceHolder(String name) {
        input.setHint(name);
        input.setText("");
    }

    public EditText getEdittext() {
        return input;
    }

    public void setDelegate(CommentInputDelegate inputDelegate) {
        this.delegate = inputDelegate;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
