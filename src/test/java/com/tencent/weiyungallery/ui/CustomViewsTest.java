/*
 * Exercises the app's custom views one at a time inside a bare activity, with native graphics so
 * drawing and pixel reads are real. Each test builds the view from a context and an attribute set,
 * as the layout inflater would, adds it to a FrameLayout root at a fixed size, and lets the main
 * looper settle. It then drives the view with synthetic touches, direct calls or scrolls, and
 * asserts on visibility, matrix values, pixels and header positions. The views covered are the
 * pull-to-refresh list, the zoomable image, the animated checkbox, the comment input and two
 * sticky-header implementations: an item decoration for RecyclerView and a wrapping ListView.
 */
package com.tencent.weiyungallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.AnimateCheckBox;
import com.tencent.weiyungallery.ui.view.CheckedChangeListener;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.ui.widget.imageviewtouch.ImageViewTouch;
import com.tencent.weiyungallery.ui.widget.imageviewtouch.ImageViewTouchBase;
import com.tencent.weiyungallery.ui.widget.imageviewtouch.OnSingleTapListener;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshListener;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.tencent.weiyungallery.ui.widget.stickyheader.StickyListHeadersListView;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderBuilder;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each custom view is built as the layout inflater builds it (context and attribute set), placed in
 * an activity window, and driven the way the screens drive it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // A fresh activity and root for every test, so views from earlier tests never share the
        // window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private void show(View view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        // Idling lets the layout pass run, so the view has its size before the test reads
        // positions or draws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event whose down time equals its event time, with meta state 0. It goes
        // back to the pool after dispatch because obtain took it from there.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullDownPastThresholdRefreshesUntilComplete() {
        PullToRefreshRecyclerView list = new PullToRefreshRecyclerView(activity, Robolectric.buildAttributeSet().build());
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                calls.add("up");
            }
        });
        show(list, 400, 600);
        // The test treats child 0 of the list as its refresh header.
        View header = list.getChildAt(0);

        // A short pull (40 px of content travel) springs back without refreshing.
        touch(list, MotionEvent.ACTION_DOWN, 200, 100);
        touch(list, MotionEvent.ACTION_MOVE, 200, 130);
        touch(list, MotionEvent.ACTION_MOVE, 200, 180);
        touch(list, MotionEvent.ACTION_UP, 200, 180);
        assertTrue(calls.isEmpty());

        touch(list, MotionEvent.ACTION_DOWN, 200, 100);
        touch(list, MotionEvent.ACTION_MOVE, 200, 130);
        touch(list, MotionEvent.ACTION_MOVE, 200, 300);
        touch(list, MotionEvent.ACTION_UP, 200, 300);
        // Only the pull-down callback fired, and the header stays shown while the refresh is
        // running.
        assertEquals("[down]", calls.toString());
        assertEquals(View.VISIBLE, header.getVisibility());

        // Completing the refresh hides the header again.
        list.onRefreshComplete();
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void imageZoomsAndPassesSingleTaps() {
        ImageViewTouch image = new ImageViewTouch(activity, Robolectric.buildAttributeSet().build());
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        final int[] taps = new int[1];
        image.setSingleTapListener(new OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                taps[0]++;
            }
        });
        show(image, 400, 400);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Fitting a 200x100 bitmap into a 400x400 view scales it by 400 / 200 = 2, which gives
        // 400x200.
        assertEquals(2f, values[Matrix.MSCALE_X], 1e-4);
        // The fitted 400x200 image is centred vertically.
        assertEquals(100f, values[Matrix.MTRANS_Y], 1e-4);

        // The zoom of 2 is relative to the fitted scale, so the matrix scale becomes 2 × 2 = 4
        // without waiting for any animation.
        image.zoomTo(2f, 0);
        image.getImageMatrix().getValues(values);
        assertEquals(4f, values[Matrix.MSCALE_X], 1e-4);

        // A down and an up at the same point make a tap, but the listener is not called yet.
        touch(image, MotionEvent.ACTION_DOWN, 200, 200);
        touch(image, MotionEvent.ACTION_UP, 200, 200);
        assertEquals(0, taps[0]);
        // Confirmed once the double-tap window has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, taps[0]);
    }

    @Test
    public void imageFitsAgainWhenItsDrawableTakesItsImagesSize() {
        ImageViewTouch image = new ImageViewTouch(activity, Robolectric.buildAttributeSet().build());
        // The intrinsic size is read from a mutable array, so the test can change it after the
        // drawable is set.
        final int[] size = {40};
        image.setImageDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return size[0];
            }

            @Override
            public int getIntrinsicHeight() {
                return size[0];
            }
        });
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        show(image, 400, 400);
        size[0] = 400;
        // invalidateSelf notifies the view through the drawable's callback, and the view then fits
        // the 400 px image anew.
        image.getDrawable().invalidateSelf();
        // The image fits the view again, so a pager around it turns the page.
        assertFalse(image.canScrollHorizontally(1));
    }

    @Test
    public void checkBoxTogglesItsDrawableAndReports() {
        AnimateCheckBox box = new AnimateCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkedDrawable, "@drawable/ico_checkbox_s").build());
        final int[] changes = new int[1];
        box.setOnCheckedChangeListener(new CheckedChangeListener() {
            @Override
            public void onCheckedChanged() {
                changes[0]++;
            }
        });
        show(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        box.check();
        // The listener fires once per change, and after check the center pixel is the fully opaque
        // checked color.
        assertEquals(1, changes[0]);
        assertEquals(0xFF12B7F5, centerPixel(box));
        box.uncheck();
        assertEquals(2, changes[0]);
        // Shifting right by 24 keeps the alpha byte; 0x40 is 64 of 255, about a quarter opacity,
        // once the box is unchecked.
        assertEquals(0x40, centerPixel(box) >>> 24);
    }

    private static int centerPixel(View view) {
        // Needs a laid-out view: Bitmap.createBitmap throws on a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void commentInputShowsFocusedAndMaskTapCloses() {
        CommentInputView input = new CommentInputView(activity, Robolectric.buildAttributeSet().build());
        // Starts hidden, so showInput must be what makes it visible.
        input.setVisibility(View.GONE);
        show(input, 400, 600);

        input.showInput();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertTrue(input.getEdittext().hasFocus());

        input.getEdittext().setText("draft");
        // A tap on the mask hides the input and clears the unsent draft.
        input.findViewById(R.id.mask).performClick();
        assertEquals(View.GONE, input.getVisibility());
        assertEquals("", input.getEdittext().getText().toString());
    }

    /** Rows of 50 px in sections of ten, each section under a 20 px header. */
    static class SectionedRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderProvider {
        /**
         * The last header view bound for each section id, so the test can read where the
         * decoration placed it.
         */
        final HashMap<Long, TextView> headers = new HashMap<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return holder(parent, 50);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 30;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return holder(parent, 20);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("section " + getHeaderId(position));
            headers.put(getHeaderId(position), (TextView) holder.itemView);
        }

        @Override
        public long getHeaderId(int position) {
            // Ten rows per section: positions 0–9 form section 0, 10–19 section 1, 20–29 section
            // 2.
            return position / 10;
        }

        @Override
        public boolean isHeader(int position) {
            // Only the first row of each section carries a header.
            return position % 10 == 0;
        }

        private static RecyclerView.ViewHolder holder(ViewGroup parent, int height) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Test
    public void sectionHeaderStaysOnTopUntilTheNextSectionPushesIt() {
        RecyclerView list = new RecyclerView(activity, Robolectric.buildAttributeSet().build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        SectionedRows rows = new SectionedRows();
        list.setAdapter(rows);
        list.addItemDecoration(new StickyHeaderBuilder().setAdapter(rows).setRecyclerView(list)
                .setHeaderProvider(rows).build());
        show(list, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);

        // Section 0 takes 20 + 10 * 50 = 520 px; 200 px into it its header is pinned at the top.
        list.scrollBy(0, 200);
        // Drawing runs the item decoration, so the test draws before each position check.
        list.draw(new Canvas(bitmap));
        assertEquals(0, rows.headers.get(0L).getTop());

        // At 510 px the header of section 1 starts 10 px below the top and pushes section 0's up.
        list.scrollBy(0, 310);
        list.draw(new Canvas(bitmap));
        // Section 0's 20 px header sits directly above section 1's header at 10, so its top is 10
        // - 20 = -10.
        assertEquals(-10, rows.headers.get(0L).getTop());
        assertEquals(10, rows.headers.get(1L).getTop());
    }

    /** Rows of 100 px, two to a section; headers of 30 px, the one built for the list itself kept. */
    static class MonthRows extends BaseAdapter implements com.tencent.weiyungallery.ui.widget.stickyheader.StickyHeaderProvider {
        /**
         * The header built with the list itself as parent, which is the pinned one; headers inside
         * rows have other parents.
         */
        TextView pinned;

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given, as ListView expects of an adapter.
            TextView view = convertView != null ? (TextView) convertView : text(parent, 30);
            view.setText("month " + getHeaderId(position));
            if (parent instanceof StickyListHeadersListView) {
                pinned = view;
            }
            return view;
        }

        @Override
        public long getHeaderId(int position) {
            // Two rows per section: positions 0–1 are month 0, 2–3 month 1, and so on up to month
            // 3.
            return position / 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : text(parent, 100);
            view.setText("row " + position);
            return view;
        }

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private static TextView text(ViewGroup parent, int height) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return view;
        }
    }

    @Test
    public void listShowsHeadersAtSectionStartsAndPinsTheTopOne() {
        StickyListHeadersListView list = new StickyListHeadersListView(activity, Robolectric.buildAttributeSet().build());
        MonthRows rows = new MonthRows();
        list.setAdapter(rows);
        show(list, 400, 300);
        // Each list child wraps a header and a row; only the first row of a section shows its
        // header.
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        ViewGroup second = (ViewGroup) list.getChildAt(1);
        assertEquals(View.VISIBLE, first.getChildAt(0).getVisibility());
        assertEquals(View.GONE, second.getChildAt(0).getVisibility());
        // The first child is 30 px of header plus 100 px of row, so 130.
        assertEquals(130, first.getHeight());

        // 150 px down, inside the first section: its header is drawn at the top.
        list.scrollListBy(150);
        list.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("month 0", rows.pinned.getText().toString());
        assertEquals(0, rows.pinned.getTop());
    }
}
