/*
 * Single-TextView layout that shows a comment as the author's name, an optional reply target and
 * the content, with both names colored common_gray. setComment copies the fields from a Comment
 * and rebuilds the text through updateText. The call from init finds no fields set and leaves the
 * view empty.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.utils.DensityUtils;

public class CommentTextView extends LinearLayout {

    private String userName;
    private String replyName;
    private String content;
    private TextView textView;
    private Comment comment;

    public CommentTextView(Context context) {
        super(context);

        init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private final int textSizePx = DensityUtils.dpToPx(WeiyunGalleryApplication.getInstance(), 14);

    private void init() {
        textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(getContext(), 3);
        params.bottomMargin = DensityUtils.dpToPx(getContext(), 3);
        addView(textView, params);
        updateText();
    }

    /**
     * Reads the comment's fields directly, so comment must not be null; the object itself is kept
     * for getComment.
     */
    public void setComment(Comment comment) {
        this.content = comment.content;
        this.userName = comment.authorName;
        this.replyName = comment.replyUserName;
        this.comment = comment;
        updateText();
    }

    public Comment getComment() {
        return this.comment;
    }

    private void updateText() {
        // Without both an author and content the text is not touched, so the view keeps whatever
        // it showed before.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(content)) {
            // update text
            textView.setText(userName);
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_gray));

            ForegroundColorSpan replyNameSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_gray));

            SpannableStringBuilder builder;

            if (!TextUtils.isEmpty(replyName)) {
                // Separator with a space on each side, four chars long; the reply span offsets
                // below depend on that length.
                String reply = " \u56de\u590d ";
                builder = new SpannableStringBuilder(userName + reply + replyName + " : " + content);
                builder.setSpan(nameSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Colors only the reply name. For userName Ann and replyName Bo, the span covers 3
                // + 4 = 7 up to 9, skipping the separator.
                builder.setSpan(replyNameSpan, userName.length() + reply.length(), userName.length() + reply.length() + replyName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                builder = new SpannableStringBuilder(userName + " : " + content);
                // Without a reply target, only the author's name is colored, from 0 to its length.
                builder.setSpan(nameSpan, 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setSingleLine(false);
            textView.setText(builder);
        }
    }
}
