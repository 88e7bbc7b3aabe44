/*
 * Exercises the Graffito loader inside a FragmentActivity with native graphics, so JPEG encoding,
 * decoding and bitmap sizes are real. setUp resets the loader singleton and writes a fresh 400x200
 * JPEG. Loads run off the test thread and report through the main looper, so waitFor polls a
 * condition while idling that looper, with a 10-second limit. Recorder keeps the source of each
 * completed load and the last failure. The tests cover a first load from file followed by a
 * memory-cache hit, a fallback for a missing file, and a bitmap load bounded by atMost.
 */
package corona.graffito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import corona.graffito.image.Image;
import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.load.Load;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.SingleTarget;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import corona.graffito.visual.ImageViewPlane;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is what makes Bitmap.compress write real JPEG data and decoding return real
 * dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FragmentActivity activity;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Each test runs with its own application, so the loader is built again for it.
        Graffito.graffito = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 400x200 against a 100x100 view allows a sample factor of 2 and no more, which gives
            // the 200x100 asserted below.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void fileIntoImageViewThenSecondLoadFromMemory() throws Exception {
        // Each addView call installs a new content root, so only the second view stays attached.
        // Both keep the 100x100 measurement made inside addView.
        ImageView first = addView(), second = addView();
        Recorder recorder = new Recorder();

        Graffito.with(activity).from(photo).observeBy(recorder).into(first);
        waitFor(recorder, 1);
        assertEquals(DataFrom.LOCAL, recorder.froms.get(0));
        Drawable shown = ImageViewPlane.get(first).getDrawable();
        // Sampled at least to the 100x100 view: 400x200 becomes 200x100.
        assertEquals(200, ((SingleBitmapDrawable) shown).getBitmap().getWidth());
        // The intrinsic height follows the 100-pixel bitmap height.
        assertEquals(100, shown.getIntrinsicHeight());

        // Same file and same 100x100 target, so the second load is served from the memory cache.
        Graffito.with(activity).from(photo).observeBy(recorder).into(second);
        waitFor(recorder, 2);
        assertEquals(DataFrom.MEMORY_CACHE, recorder.froms.get(1));
        assertNotNull(ImageViewPlane.get(second).getDrawable());
    }

    @Test
    public void missingFileShowsFallbackAndFails() throws Exception {
        ImageView view = addView();
        Recorder recorder = new Recorder();

        // On failure the fallback drawable is shown, and its red color is checked below.
        Graffito.with(activity).from(new File(tmp.getRoot(), "missing.jpg"))
                .fallback(new ColorDrawable(Color.RED)).observeBy(recorder).into(view);
        waitFor(recorder, 1);
        assertNotNull(recorder.failure);
        assertEquals(Color.RED, ((ColorDrawable) ImageViewPlane.get(view).getDrawable()).getColor());
    }

    @Test
    public void loadBitmapAtMostFitsTheBox() throws Exception {
        final List<int[]> sizes = new ArrayList<>();
        // A raw-bitmap target records each result's size and closes the image after reading it. A
        // failure adds null so the wait still ends.
        SingleTarget<Bitmap> target = new SingleTarget<Bitmap>() {
            @Override
            protected void onLoadCompleted(Load<? extends Bitmap> load, Image<? extends Bitmap> image, DataFrom from) {
                sizes.add(new int[]{image.get().getWidth(), image.get().getHeight()});
                image.close();
            }

            @Override
            protected void onLoadFailed(Load<? extends Bitmap> load, Throwable err) {
                sizes.add(null);
            }

            @Override
            public void requestMeasure(OnMeasuredListener listener) {
                // atMost already supplies the size, so the loader is never expected to ask the
                // target to measure.
                throw new AssertionError("sizes are given");
            }
        };

        // 400x200 into a 90x90 box: only the bounds are asserted, not an exact size.
        Graffito.with(activity).loadBitmap().from(photo).atMost(90, 90).into(target);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sizes.isEmpty();
            }
        });
        assertNotNull(sizes.get(0));
        assertTrue(sizes.get(0)[0] <= 90 && sizes.get(0)[1] <= 90);
    }

    private ImageView addView() {
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring with EXACTLY 100 fixes the view's size directly, rather than depending on a
        // layout pass.
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        return view;
    }

    private static void waitFor(final Recorder recorder, final int events) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A completion or a failure each counts as one event, so one wait also covers the
                // failing load.
                return recorder.froms.size() + (recorder.failure == null ? 0 : 1) >= events;
            }
        });
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // A 10-second wall-clock limit. Failing it fails the assertion with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling delivers callbacks posted to the main thread, and the short sleep gives
            // loader threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Only completions and failures are kept. failure holds just the latest error.
     */
    static class Recorder implements LoadObserver {
        final List<DataFrom> froms = new ArrayList<>();
        Throwable failure;

        @Override public void onLoadStarted(long serial, Object source) {}

        @Override public void onLoadProgress(long serial, Object source, Object data, float progress, float total, DataUnit unit) {}

        @Override public void onLoadFailed(long serial, Object source, Throwable e) {
            failure = e;
        }

        @Override public void onLoadCompleted(long serial, Object source, Image<?> image, DataFrom from) {
            froms.add(from);
        }

        @Override public void onLoadCancelled(long serial, Object source) {}
    }
}
