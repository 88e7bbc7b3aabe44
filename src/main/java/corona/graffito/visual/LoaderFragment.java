/*
 * A headless platform fragment that owns a Loader and ties it to the host's lifecycle. Loads
 * resume in onStart and pause in onStop, and the loader shuts down in onDestroy. from returns the
 * fragment already in a FragmentManager or adds one under a fixed tag.
 */
package corona.graffito.visual;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import corona.graffito.load.Loader;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoaderFragment extends Fragment implements VisualLoadable {
    public static LoaderFragment from(FragmentManager fm) {
        LoaderFragment fragment = (LoaderFragment) fm.findFragmentByTag(TAG);
        // A fragment whose add has been committed but not yet executed is not found by tag, so the
        // pending map answers until the handler removes the entry.
        if (fragment == null)
            fragment = gPendingMap.get(fm);

        if (fragment == null) {
            gPendingMap.put(fm, fragment = new LoaderFragment());
            // The message carries the manager so that the callback can drop its pending entry.
            gHandler.obtainMessage(0, fm).sendToTarget();
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        loader.resumeAll();
    }

    @Override
    public void onStop() {
        loader.pauseAll();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        loader.shutdown();

        super.onDestroy();
    }

    @Override
    public Loader getLoader() {
        return loader;
    }

    final Loader loader;

    public LoaderFragment() {
        loader = new Loader(Loader.main(), Looper.getMainLooper());
    }

    private static final String TAG = "Graffito.Loadable.Visual";
    private static Handler gHandler = new Handler(Looper.getMainLooper(), new LoaderFragmentCallback());
    /**
     * Keyed by manager, this map holds fragments from their commit until the handler message
     * removes them.
     */
    static Map<FragmentManager, LoaderFragment> gPendingMap = new ArrayMap<FragmentManager, LoaderFragment>();
}
