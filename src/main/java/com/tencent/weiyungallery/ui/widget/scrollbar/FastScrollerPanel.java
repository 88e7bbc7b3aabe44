/*
 * Custom view group that draws a draggable scroll thumb with an attached label panel and runs a
 * small state machine over hidden, shown, pressed and auto-hide states. List scrolling reaches it
 * through updateScrollPosition, which moves the thumb, refreshes the panel through its
 * PanelViewCreator and shows it with a two-second hide timer. Touches on the thumb go through
 * onTouchEvent, which enters the pressed state, widens the panel and reports fractions to the
 * FastScrollListener. setState carries out the transitions: it cancels the pending hide, runs
 * fades and width changes and updates pressed flags, while delayed requests arrive as Handler
 * messages on the main thread.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.utils.DensityUtils;
import com.tencent.weiyungallery.utils.Logger;

/**
 * 当拖动时才会回调， 拖动结束回调onFastScrollStop
 * */
public class FastScrollerPanel extends ViewGroup implements Handler.Callback{
    static final String DEBUG_TAG = "FastScrollerPanel";
    static final int STATUS_HIDE = 0;
    static final int STATUS_SHOW = 1;
    static final int STATUS_PRESS = 2;
    /**
     * Visible without a hide timer of its own: entered through hideScroller, it lets list
     * scrolling move the thumb without showing again or rescheduling the hide.
     */
    static final int STATUS_AUTO_HIDE = 3;

    /**
     * One of the STATUS_ values, or -1 before the first setState; the hide() call in init moves it
     * to STATUS_HIDE.
     */
    int  status = -1;
    private ImageView scrollBar;
    ViewGroup scrollContainer;
    ViewGroup scrollPanel;
    /**
     * Root of the inflated layout and the only view added to this group here; onLayout positions
     * it at the thumb offset.
     */
    private View panelContentView;
    /**
     * View returned by the PanelViewCreator, placed inside scrollPanel.
     */
    private View panelView;
    private Handler handler;
    private Context context;
    private FastScrollListener fastScrollListener;
    private PanelViewCreator panelViewCreator;
    /**
     * When true, setState turns every request to hide into STATUS_SHOW.
     */
    private boolean alwaysShow;

    //for animations
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * The fade-out carries ContainerHideListener, the rule fade-out BackgroundResetListener; both
     * are attached in initAnimations.
     */
    private Animation ruleFadeInAnimation;
    private Animation ruleFadeOutAnimation;

    /**
     * Thumb top in pixels within this view, set by setScrollPosition and clamped so the content
     * stays inside the view.
     */
    private int scrollOffset = 0;
    /**
     * Extra top offset added in onLayout; ACTION_UP resets it to 0 once the thumb has moved below
     * it.
     */
    private int headViewHeight;
    /**
     * Last fraction applied by setScrollPosition; the same value again leaves the thumb in place
     * and reports no change.
     */
    private float positionRatio = 0;//滚动的为位置
    /**
     * Handler message ids; MSG_REQ_HIDE is the delayed hide queued by scheduleHide.
     */
    private static final int MSG_REQ_HIDE = 0x071a;
    private static final int MSG_HIDE_NOW = 0x076c;
    private static final int MSG_SHOW_NOW = 0x076d;

    // touch dependent fields
    private float NO_TOUCH_Y = -1.0f;
    /**
     * Y of the ACTION_DOWN on the thumb, or NO_TOUCH_Y once a move has left the slop.
     */
    private float touchDownY = NO_TOUCH_Y;
    /**
     * Replaced in init by 5 dp converted to pixels.
     */
    private float touchSlop = 15.0f; //Default slop.


    public FastScrollerPanel(Context context) {
        super(context);
        init(context);
    }

    public FastScrollerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FastScrollerPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the thumb layout, adds it as a child, creates the main-thread handler and
     * animations, and starts hidden. alwaysShow is cleared before hide(), so the first setState
     * really goes from -1 to hidden, which only sets the container GONE without a fade.
     */
    private void init(Context context) {
        touchSlop = DensityUtils.dpToPx(context, 5.0f);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.widget_fast_scroller_panel, null);
        scrollContainer = (ViewGroup) contentView.findViewById(R.id.scroll_container);
        scrollPanel = (ViewGroup) contentView.findViewById(R.id.scroll_panel);
        scrollBar = (ImageView) contentView.findViewById(R.id.scroll_bar);


        scrollContainer.setMinimumHeight(100);
        this.panelContentView = contentView;
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.context = context;
        // Bound to the main looper with this view as callback, so handleMessage runs on the UI
        // thread whichever thread schedules the message.
        handler = new Handler(Looper.getMainLooper(), this);
        alwaysShow = false;
        initAnimations();
        hide();

    }


    private void initAnimations() {

        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_scroller_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_scroller_fade_out);
        fadeOutAnimation.setAnimationListener(new ContainerHideListener(this));
        ruleFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_scroller_rule_fade_in);
        ruleFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_scroller_rule_fade_out);
        ruleFadeOutAnimation.setAnimationListener(new BackgroundResetListener(this));
    }

    public int getStatus(){
        return  status;
    }

    /**
     * Enters auto-hide unless already there or being dragged, so a press is left alone. setState
     * then shows the container, fading in from hidden, and collapses the panel width.
     */
    public void hideScroller(){
        handler.removeMessages(MSG_HIDE_NOW);
        if(status != STATUS_AUTO_HIDE && status != STATUS_PRESS) {
            setState(STATUS_AUTO_HIDE);
        }
    }
    /**
     * Set this to true to prevent scroller auto dismiss when user stop interact with it.
     *
     * @see #hide()
     */
    public void setAlwaysShow(boolean alwaysShow) {
        // Acts only on a change; turning it off hides at once through setState, fading out from a
        // visible state instead of waiting for the timer.
        if (this.alwaysShow != alwaysShow) {
            this.alwaysShow = alwaysShow;
            if (alwaysShow) {
                setState(FastScrollerPanel.STATUS_SHOW);
            } else {
                hide();
            }
        }
    }

    /**
     * @see {@link #setAlwaysShow(boolean)}
     */
    public void hide() {
        setState(FastScrollerPanel.STATUS_HIDE);
    }

    /**
     * Creates the panel view at once with the context stored in init. A null view clears
     * scrollPanel; a non-null view is added after any children scrollPanel already has.
     */
    public void setPanelViewCreator(PanelViewCreator panelViewCreator) {
        View panel = panelViewCreator.createPanelView(context);
        if (panel == null) {
            scrollPanel.removeAllViews();
        } else {
            scrollPanel.addView(panel);
        }
        this.panelView = panel;
        this.panelViewCreator = panelViewCreator;
    }


    /**
     * @param height The height of the panel indicator
     */
    public void setScrollerHeight(int height){
        ViewGroup.LayoutParams params = scrollContainer.getLayoutParams();
        params.height = height;
        scrollContainer.setLayoutParams(params);
    }

    public void setOnFastScrollListener(FastScrollListener Listener) {
        this.fastScrollListener = Listener;
    }


    /**
     * Entry point for list scrolling. While pressed, only the panel labels update and the thumb
     * stays under the finger; in auto-hide the thumb moves with no state change; otherwise a real
     * change of position shows the scroller and restarts the two-second hide timer.
     */
    public void updateScrollPosition(float position) {
        if (status == STATUS_PRESS || status == STATUS_AUTO_HIDE) {
            if(status != STATUS_PRESS) setScrollPosition(position);
            else if (panelViewCreator != null && status != FastScrollerPanel.STATUS_HIDE) {
                panelViewCreator.onScrollPositionChanged(position);
            }
        } else {
            // only when position changed will trigger state changed
            if (setScrollPosition(position)) {
                setState(STATUS_SHOW);
                // Must follow setState, which removes any pending MSG_REQ_HIDE; in the other order
                // the new timer would be cancelled at once.
                scheduleHide();
            }
        }
    }

    /**
     * Pixel height added to the thumb top in onLayout.
     */
    public void setHeadViewHeight(int headerCount) {
        this.headViewHeight = headerCount;
    }


    /**
     * Maps a 0..1 fraction to a thumb top that centres the thumb on fraction × view height,
     * clamped to 0..height − thumb height, and returns true only if the fraction changed. E.g.
     * height 1000, thumb 100: 0.5 gives 500 − 50 = 450, 0.02 gives −30 so 0, 1.0 gives 950 so 900.
     */
    private boolean setScrollPosition(float position) {
        // Labels refresh even when the fraction is unchanged, but not while hidden.
        if (panelViewCreator != null && status != FastScrollerPanel.STATUS_HIDE) {
            panelViewCreator.onScrollPositionChanged(position);
        }
        boolean handled = false;
        // positionRatio starts at 0, so a first call with 0 reports no change and does not show
        // the scroller.
        if (position != this.positionRatio) {
            this.positionRatio = position;
            final int panelHeight = panelContentView.getHeight();
            final int maxHeight = getHeight();
            scrollOffset = clamp(maxHeight - panelHeight, Math.round((maxHeight) * position - panelHeight / 2));
            // onLayout reads scrollOffset, so a layout pass is needed for the thumb to move.
            panelContentView.requestLayout();
            handled = true;
        }
        return handled;
    }

    /**
     * Bounds val to 0..max with the lower bound tested first, so if max is negative the result is
     * 0 for negative val and max otherwise.
     */
    private int clamp(int max, int val) {
        if (val < 0) {
            return 0;
        } else if (val > max) {
            return max;
        }else {
            return val;
        }
    }

    /**
     * 展开scrollPanel部分。
     */
    private void animateExpand(int oldStatus) {
        this.getResources().getDimension(R.dimen.cloudalbum_narrow_padding_left);
        //缩小后的宽度
        float scrollBarWidth = this.getResources().getDimension(R.dimen.cloudalbum_narrow_width);
        //展开的宽度
        float scrollPaneWidth = this.getResources().getDimension(R.dimen.cloudalbum_expend_width);


        // Widens scrollPanel from the narrow to the expanded width: animated over 300 ms on API 11
        // and up while pressed, otherwise set at once.
        if(Build.VERSION.SDK_INT > 10 && status == STATUS_PRESS) {
            // Stops any running view animation on the panel before the width animation starts.
            this.scrollPanel.clearAnimation();
            // Runs from the narrow to the expanded width in pixels; ExpandWidthListener copies
            // each frame's value into the layout width.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollPanel ,"View_paddingRight",
                    new int[]{(int) scrollBarWidth, (int) scrollPaneWidth});
            objectAnimator.setDuration(300);
            objectAnimator.addUpdateListener(new ExpandWidthListener(this));
            objectAnimator.start();

        }else {
            // Without animation the width jumps straight to the expanded size.
            ViewGroup.LayoutParams params = this.scrollPanel.getLayoutParams();
            params.width = (int) scrollPaneWidth;
            this.scrollPanel.setLayoutParams(params);
        }
    }



    /**
     * Narrows scrollPanel back to the narrow width; animated over 300 ms on API 11 and up only
     * when leaving the pressed state, so a change between shown and auto-hide, or a first show,
     * sets the width at once.
     */
    private void animateCollapse(int oldStatus) {

        this.getResources().getDimension(R.dimen.cloudalbum_narrow_padding_left);
        //缩小后的宽度
        float scrollBarWidth = this.getResources().getDimension(R.dimen.cloudalbum_narrow_width);
        //展开的宽度
        float scrollPaneWidth = this.getResources().getDimension(R.dimen.cloudalbum_expend_width);
        if(Build.VERSION.SDK_INT > 10 && oldStatus == STATUS_PRESS) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollPanel ,"View_paddingRight",
                    new int[]{(int) scrollPaneWidth, (int) scrollBarWidth});
            objectAnimator.setDuration(300);
            objectAnimator.addUpdateListener(new CollapseWidthListener(this));
            objectAnimator.start();
        }else {
            ViewGroup.LayoutParams params = this.scrollPanel.getLayoutParams();
            params.width = (int)scrollBarWidth;
            this.scrollPanel.setLayoutParams(params);
        }
    }

    /**
     * Handles drags on the thumb. DOWN on the thumb enters the pressed state and claims the
     * gesture; MOVE reports new fractions once the finger leaves the slop; UP collapses the panel,
     * moves to shown and, unless it was a tap, jumps to the release point and reports move and
     * stop. Touches not handled here go to ViewGroup's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!isEnabled()) {
            // A disabled view still consumes the event when clickable, but nothing moves.
            return isClickable() || isLongClickable();
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnScroller(ev.getX(), ev.getY())) {
                    int oldStatus = status;
                    // Captured first because beginDrag changes status to pressed.
                    beginDrag();
                    touchDownY = ev.getY();
                    this.animateExpand(oldStatus);
                    return true; // eat touch
                }
                break;
            case MotionEvent.ACTION_UP: {
                // Distance from the down point; it has no meaning once a move has reset
                // touchDownY, a case the check below excludes.
                float distance = ev.getY() - touchDownY;
                if (status == STATUS_PRESS) {
                    endDrag();
                    // status is still STATUS_PRESS here, which is what makes animateCollapse
                    // animate.
                    this.animateCollapse(status);
                    // Assigned directly: setState does not run here, so no fade, width change or
                    // pressed-flag update happens; the collapse above already started while status
                    // was still STATUS_PRESS.
                    this.status = STATUS_SHOW;
                    // A release within the slop of the down point, with no move beyond it, counts
                    // as a tap and scrolls nothing. E.g. with a 10 px slop, a release 6 px lower
                    // is ignored and one 12 px lower is handled as a drag.
                    if (touchDownY != NO_TOUCH_Y &&
                            (distance > -touchSlop && distance < touchSlop)) {
                        return true;
                    }
                    // The list jumps to where the finger lifted, then the listener is told the
                    // drag ended.
                    float fraction =  getFraction(ev.getY());
                    setScrollPosition(fraction);
                    if (fastScrollListener != null) {
                        fastScrollListener.onFastScrollMoved(fraction);
                        fastScrollListener.onFastScrollStop();
                    }
                    // While the thumb is above the header height, lay out again with the extra
                    // offset; once it has passed below, the offset is dropped until
                    // setHeadViewHeight sets it again.
                    if(this.scrollOffset < this.headViewHeight){
                        this.requestLayout();
                    }else {
                        this.headViewHeight = 0;
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (status == STATUS_PRESS){
                    float distance = ev.getY() - touchDownY;
                    // Movement within the slop is ignored until it is first exceeded; after that
                    // touchDownY is cleared so each later move scrolls.
                    if (touchDownY != NO_TOUCH_Y &&
                            (distance > -touchSlop && distance < touchSlop)) {
                        return false;
                    }
                    touchDownY = NO_TOUCH_Y;
                    float fraction = getFraction(ev.getY());
                    setScrollPosition(fraction);
                    if (fastScrollListener != null) {
                        fastScrollListener.onFastScrollMoved(fraction);
                    }
                    return false;
                }
                break;
            }

        }

        return super.onTouchEvent(ev);
    }

    /**
     * Hit box: horizontally from 50 dp left of this view's right edge to the container's right
     * coordinate, vertically the thumb content's current bounds; nothing counts while hidden.
     */
    private boolean isTouchOnScroller(float x, float y) {
        int leftEdge = getWidth() - DensityUtils.dpToPx(context, 50.0f);
        int topEdge = panelContentView.getTop();
        int rightEdge = scrollContainer.getRight();
        int bottomEdge = panelContentView.getBottom();

        return status != STATUS_HIDE
                && y >= topEdge && y <= bottomEdge
                && x >= leftEdge && x <= rightEdge;
    }

    /**
     * Turns a touch y into a 0..1 fraction of this view's height; e.g. y 250 over height 1000
     * gives 0.25, y −10 gives 0, and a view not yet sized gives 0.
     */
    private float getFraction(float y){
        // 位置求百分比
        float fraction = 0f;
        final float maxHeight = (float) getHeight();
        if (maxHeight <= 0) {
            fraction = 0;
        } else {
            fraction = y / maxHeight;
            if (fraction < 0) {
                fraction = 0;
            } else if (fraction > 1) {
                fraction = 1;
            }
        }
        return fraction;
    }

    /**
     * Enters the pressed state: setState also removes any pending MSG_REQ_HIDE, so the timer
     * cannot hide the thumb mid-drag, and parents are asked not to intercept so they cannot take
     * over the gesture.
     */
    private void beginDrag() {
        handler.removeMessages(MSG_HIDE_NOW);
        setState(STATUS_PRESS);
        requestDisallowInterceptTouchEvent(true); //锁定事件处理权，与父容器争夺控制权
        cancelTouch();
    }

    /**
     * Gives the gesture back to parents and starts the two-second timer that hides the scroller,
     * or keeps it shown under alwaysShow.
     */
    private void endDrag() {
        requestDisallowInterceptTouchEvent(false);
        scheduleHide();
    }

    private void cancelTouch() {
        // reset the default touch handling with a cancel event
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(e);
        // The obtained event is recycled at once, returning it to MotionEvent's pool.
        e.recycle();
    }

    /**
     * 状态机的状态改变
     */
    private void setState(int state) {
        // Any call, even a request for the current state, cancels the pending delayed hide.
        handler.removeMessages(MSG_REQ_HIDE);
        if (alwaysShow && state == STATUS_HIDE) {
            state = STATUS_SHOW;
        }

        if (state == status) {
            return;
        }

        final int oldState = status;
        // The first change from -1 to hidden only sets GONE, with no fade.
        if (oldState == -1 && state == STATUS_HIDE) {
            scrollContainer.setVisibility(View.GONE);
        } else {
            switch (state) {
                case STATUS_HIDE:
                    startFadeOut(oldState);
                    break;
                // Shown, pressed and auto-hide all make the container visible; showPanel fades in
                // only when coming from hidden.
                case STATUS_SHOW:
                    showPanel(oldState);
                    break;
                case STATUS_PRESS:
                    showPanel(oldState);
                    break;
                case STATUS_AUTO_HIDE:
                    showPanel(oldState);
                    break;
            }
        }

        status = state;
        // Pressed flags follow the new status, so they are set only in STATUS_PRESS.
        updateTouchPressed();

        Logger.logDebug(DEBUG_TAG, "old state=" + oldState + ", new state=" + state);

        // Width follows the state: pressed expands, shown and auto-hide collapse, hidden leaves
        // the width as it is.
        if(this.status == STATUS_PRESS) {
            this.animateExpand(oldState);
        }else if(this.status == STATUS_AUTO_HIDE || this.status == STATUS_SHOW){
            this.animateCollapse(oldState);
        }
    }

    private void startFadeOut(int oldState) {
        if(scrollPanel.getVisibility() != View.GONE){
        }

        // Any running fade is cleared first; ContainerHideListener sets GONE when this fade ends
        // if the state is still hidden.
        scrollContainer.clearAnimation();
        scrollContainer.startAnimation(fadeOutAnimation);
    }

    /**
     * Visible at once; the fade-in plays only when coming from hidden, so from -1 or between
     * visible states nothing animates.
     */
    public void showPanel(int oldState) {
        scrollContainer.setVisibility(View.VISIBLE);
        if(oldState == STATUS_HIDE){
            scrollContainer.clearAnimation();
            scrollContainer.startAnimation(fadeInAnimation);
        }
    }

    private void updateTouchPressed() {
        boolean pressed = status == STATUS_PRESS;
        scrollBar.setPressed(pressed);
        scrollPanel.setPressed(pressed);
    }

    /**
     * Removing first restarts the countdown, so each call pushes the hide two seconds past the
     * latest update.
     */
    private void scheduleHide() {
        handler.removeMessages(MSG_REQ_HIDE);
        handler.sendEmptyMessageDelayed(MSG_REQ_HIDE, 2000);  //两秒后发消息
    }

    /**
     * Measures the inflated content and the creator's panel with this view's specs; this view's
     * own size comes from View's default measurement of the same specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (panelView != null) {
            measureChild(panelView, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Places the content at the left edge with its top at scrollOffset plus headViewHeight,
     * clamped to keep it inside this view. E.g. height 1000, content 100, offset 450, header 200:
     * top 650; offset 850 gives 1050, clamped to 900.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View contentView = panelContentView;
        int contentViewWidth = contentView.getMeasuredWidth();
        int contentViewHeight = contentView.getMeasuredHeight();
        int left = 0;
        int top = scrollOffset + headViewHeight;
        int height = this.panelContentView.getHeight();
        top = clamp(this.getHeight() - height, top);

        int bottom = top + contentViewHeight;

        int contentRight = left + contentViewWidth;
        contentView.layout(left, top, contentRight, bottom);
    }

    /**
     * Both hide messages go through setState, so alwaysShow still turns them into shown. Returning
     * false for other ids lets the Handler handle them itself.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REQ_HIDE) {
            setState(STATUS_HIDE);
            return true;
        } else if(msg.what == MSG_HIDE_NOW) {
            setState(STATUS_HIDE);
            return true;
        }else if(msg.what == MSG_SHOW_NOW){
            setState(STATUS_PRESS);
            return true;
        }
        return false;
    }
}
