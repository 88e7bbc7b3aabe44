/*
 * Registers two fake apps with Robolectric's package manager, one taking image/jpeg and one taking
 * video/mp4, then asks FileIntent to open a JPEG path. The chooser fragment must list only the
 * JPEG app. Picking it must start an intent at that package with type image/jpeg.
 */
package com.tencent.weiyungallery.modules.openin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OpenWithTest {
    /**
     * A concrete, public static subclass, so Robolectric can build a BaseFragmentActivity and the
     * chooser can use its support fragment manager.
     */
    public static class Host extends BaseFragmentActivity {
    }

    @Test
    public void jpegListsTheAppsThatTakeImageJpegAndOpensTheChosenOne() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        app(pm, "org.viewer", "image/jpeg");
        app(pm, "org.player", "video/mp4");

        FileIntent.openFileWithSystemApp(activity, "/sdcard/DCIM/a.jpg");
        // Runs pending main-thread work so the chooser fragment is added before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        OpenWithFragment dialog = (OpenWithFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("OpenWithFragment");
        ListView list = (ListView) dialog.getView().findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());

        // performItemClick needs a row view; getView with a null convert view makes one for
        // position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.viewer", started.getComponent().getPackageName());
        assertEquals("image/jpeg", started.getType());
    }

    private static void app(ShadowPackageManager pm, String pkg, String type) {
        // The activity class is the package name plus .Open, e.g. org.viewer.Open.
        ComponentName name = new ComponentName(pkg, pkg + ".Open");
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity resolve only to filters that carry
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The checked exception becomes a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(name, filter);
    }
}
