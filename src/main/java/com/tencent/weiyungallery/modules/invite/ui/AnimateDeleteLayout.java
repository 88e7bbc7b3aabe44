/*
 * Wraps a member row so that a delete button can slide in from the left while the row content
 * moves right to make room. The button is child 0 and the content is child 1. onMeasure gives the
 * content the full parent width, and onLayout places both children by hand from hiddenLeft,
 * shownLeft and animatedLeft. slideIn and slideOut run 200 ms linear ValueAnimators. Their update
 * listeners write animatedLeft, animating and shown back into this layout and request a new layout
 * on every frame. Clicks on the button reach the registered OnDeleteClickListener through
 * DeleteClickListener.
 */
package com.tencent.weiyungallery.modules.invite.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.weiyungallery.R;

/**
 * 共享相册成员列表中的每一项，支持以动画显示和隐藏删除按钮
 */

public class AnimateDeleteLayout extends LinearLayout {

    /**
     * Always child 0, because the constructors add it before any content. The animator listeners
     * also set its image alpha directly.
     */
    ImageView deleteButton;

    private ViewGroup contentView;
    //删除按钮和内容之间的间距。
    private final int spacing = 20;
    /**
     * Left edge of the hidden button, recomputed in every onLayout as -(buttonWidth + spacing),
     * which places the button and its gap fully left of this view.
     */
    private int hiddenLeft;
    private int shownLeft;
    /**
     * Last left edge written by the show or hide animator listener; onLayout uses it once
     * animating is true.
     */
    int animatedLeft;
    private int buttonWidth;
    /**
     * Set true by the animator listeners on their first frame. From then on onLayout places the
     * button at animatedLeft instead of hiddenLeft.
     */
    boolean animating = false;
    /**
     * Set by the listeners on every frame: true while or after showing, false while or after
     * hiding. slideIn and slideOut use it to skip a repeat.
     */
    boolean shown = false;

    /**
     * Receives delete clicks forwarded by DeleteClickListener. When it is null, clicks do nothing.
     */
    OnDeleteClickListener deleteListener;

    public AnimateDeleteLayout(Context context) {
        super(context);
        setup();
    }

    public AnimateDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public AnimateDeleteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        createDeleteButton();
        setOrientation(HORIZONTAL);
    }

    /**
     * The margins take part in LinearLayout's measuring of the button, but onLayout sets the
     * button's position itself.
     */
    private void createDeleteButton() {
        deleteButton = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        //设置删除按钮和屏幕左边的距离
        layoutParams.leftMargin = spacing;
        layoutParams.topMargin = spacing;
        layoutParams.bottomMargin = spacing;
        deleteButton.setLayoutParams(layoutParams);
        deleteButton.setImageResource(R.drawable.ic_list_dele);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        addView(deleteButton);
    }

    public void setContentView(ViewGroup contentView) {
        // Only the first content view is kept and added, so it becomes child 1; later calls are
        // ignored.
        if (this.contentView == null) {
            this.contentView = contentView;
            addView(this.contentView);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First measures both children as a horizontal LinearLayout, which can shrink the content
        // to the space left after the button.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView != null) {
            // Index 1 is the content view because the button is always added first.
            View itemView = getChildAt(1);
            ViewGroup.LayoutParams itemLayoutParams = itemView.getLayoutParams();
            //如果item的宽度不是固定值，那就需要指定一下宽度。
            if (itemLayoutParams.width < 0) {
                // MATCH_PARENT and WRAP_CONTENT are negative, so such content is measured again at
                // exactly the parent's width. Its width then stays the same whether the button is
                // hidden or shown, and the row slides rather than squeezes.
                itemView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Replaces LinearLayout's placement entirely. For example, with a 60 px wide button,
        // hiddenLeft is -80 and shownLeft is 20.
        View delete = getChildAt(0);
        if (delete != null) {
            buttonWidth = delete.getMeasuredWidth();
            int buttonHeight = delete.getMeasuredHeight();
            LayoutParams layoutParams = (LayoutParams) delete.getLayoutParams();
            // Centres the button vertically within this layout's measured height.
            int deleteTop = (getMeasuredHeight() - buttonHeight) / 2;
            hiddenLeft = 0 - buttonWidth - spacing;
            shownLeft = spacing;
            // Before any animation the button sits at hiddenLeft. Afterwards it sits at the last
            // animated value, which after a finished animation is the animator's end value.
            if (!animating) {
                delete.layout(hiddenLeft,
                        deleteTop,
                        hiddenLeft + buttonWidth,
                        deleteTop + buttonHeight);
            } else {
                delete.layout(animatedLeft,
                        deleteTop,
                        animatedLeft + buttonWidth,
                        deleteTop + buttonHeight);
            }
            // The content follows the button's right edge. With the 60 px button, the right edge
            // is -20 when hidden, so the content starts at -20 + 20 + margin = margin. When shown
            // it is 80, so the content starts at 100 + margin.
            int contentLeft = delete.getRight();
            if (contentView != null) {
                LayoutParams contentLayoutParams = (LayoutParams) contentView.getLayoutParams();
                int contentLeftMargin = contentLayoutParams.leftMargin;
                int contentWidth = contentView.getMeasuredWidth();
                int contentHeight = contentView.getMeasuredHeight();
                // Top is 0 and the content's own height is used, so top margin and gravity are not
                // applied.
                contentView.layout(contentLeft + spacing + contentLeftMargin,
                        0,
                        contentLeft + spacing + contentLeftMargin + contentWidth,
                        contentHeight);
            }
        }
    }

    /**
     * Animates the button's left edge from hiddenLeft to shownLeft over 200 ms. The bounds come
     * from the most recent onLayout, so the layout must have run first.
     */
    public void slideIn() {
        ValueAnimator animator = ValueAnimator.ofInt(hiddenLeft, shownLeft)
                .setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ShowAnimatorListener(this, hiddenLeft, shownLeft));
        // Skips starting when the button is already shown, so repeated binds in select mode don't
        // replay the slide.
        if (shown) {
            return;
        }
        animator.start();
    }

    /**
     * Reverse of slideIn, from shownLeft back to hiddenLeft. It does nothing when the button is
     * not shown, as on newly created rows.
     */
    public void slideOut() {
        ValueAnimator animator = ValueAnimator.ofInt(shownLeft, hiddenLeft)
                .setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new HideAnimatorListener(this, shownLeft, hiddenLeft));
        if (!shown) {
            return;
        }
        animator.start();
    }
}
