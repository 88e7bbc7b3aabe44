/*
 * The intercept and touch handlers share downY and pullFrom. A down event records the start and
 * clears the pull, and a move past the slop at a ready edge sets the pull. From then on the
 * content is shifted with the finger, and on release the shift is measured against threshold to
 * decide on a refresh. The refreshing flag, set in startRefresh, blocks new pulls until
 * onRefreshComplete.
 */
package com.tencent.weiyungallery.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Vertical container of a loading header, the refreshable view and a loading footer. Dragging the
 * content down at its start (or up at its end) and releasing after the threshold shows the header
 * (footer) and calls the listener; onRefreshComplete hides them again.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    public enum Orientation {
        VERTICAL
    }

    /**
     * Which edge the current gesture pulls from; PULL_NONE means no pull has started.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    protected View refreshableView;
    private final View headerView;
    private final View footerView;
    private final int touchSlop;
    /**
     * 64 dp in pixels; at density 2 that is 128 px of content shift, which takes 256 px of finger
     * travel because the content moves half as far.
     */
    private final float threshold;
    private PullToRefreshListener listener;
    private float downY;
    private int pullFrom = PULL_NONE;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
        headerView = new ProgressBar(context);
        footerView = new ProgressBar(context);
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        // Called during this constructor, so a subclass's own field initialisers have not run yet
        // when it executes.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all the height the header and footer leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public void setOnRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /**
     * Follows the refreshable view, so an outer swipe layout can ask whether the list is at its top.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return refreshableView.canScrollVertically(direction);
    }

    /**
     * A pull starts once the finger has moved past the touch slop towards an edge that the content
     * has reached; nothing starts while a refresh is running.
     */
    private boolean checkPull(float y) {
        if (pullFrom == PULL_NONE && !refreshing) {
            float dy = y - downY;
            if (dy > touchSlop && isReadyForPullStart()) {
                pullFrom = PULL_START;
            } else if (dy < -touchSlop && isReadyForPullEnd()) {
                pullFrom = PULL_END;
            }
        }
        return pullFrom != PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullFrom = PULL_NONE;
                // Returning false on down lets children handle taps and ordinary scrolls; this
                // layout takes over only on a move that starts a pull.
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullFrom = PULL_NONE;
                // True on down, so the rest of the gesture comes here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkPull(ev.getY())) {
                    // The content follows half the finger distance, and only towards the pulled edge.
                    float offset = (ev.getY() - downY) / 2;
                    // Example: pulling from the start with the finger 40 px above downY gives -20,
                    // which is clamped to 0.
                    if (pullFrom == PULL_START ? offset < 0 : offset > 0) {
                        offset = 0;
                    }
                    refreshableView.setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullFrom != PULL_NONE) {
                    // Read before the reset, because setting 0 would lose how far the content was
                    // pulled.
                    float pulled = Math.abs(refreshableView.getTranslationY());
                    refreshableView.setTranslationY(0);
                    // A cancelled gesture never refreshes, however far it was pulled.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= threshold) {
                        startRefresh(pullFrom);
                    }
                    pullFrom = PULL_NONE;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh(int from) {
        // Set before the listener runs, so no pull can start again until onRefreshComplete clears
        // it.
        refreshing = true;
        if (from == PULL_START) {
            headerView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        } else {
            footerView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
