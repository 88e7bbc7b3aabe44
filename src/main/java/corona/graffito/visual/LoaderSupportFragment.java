/*
 * A headless support-library fragment that owns a Loader and ties it to the host's lifecycle.
 * Loads resume in onStart and pause in onStop, and the loader shuts down in onDestroy. from
 * returns the fragment already in a support FragmentManager or adds one under a fixed tag.
 */
package corona.graffito.visual;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;

import corona.graffito.load.Loader;

import java.util.Map;

public class LoaderSupportFragment extends Fragment implements VisualLoadable {
    public static LoaderSupportFragment from(FragmentManager fm) {
        LoaderSupportFragment fragment = (LoaderSupportFragment) fm.findFragmentByTag(TAG);
        // A committed but not yet executed add is invisible to findFragmentByTag, so the pending
        // map answers until the handler removes the entry.
        if (fragment == null)
            fragment = gPendingMap.get(fm);

        if (fragment == null) {
            gPendingMap.put(fm, fragment = new LoaderSupportFragment());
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

    public LoaderSupportFragment() {
        loader = new Loader(Loader.main(), Looper.getMainLooper());
    }

    private static final String TAG = "Graffito.Loadable.Visual";
    private static Handler gHandler = new Handler(Looper.getMainLooper(), new LoaderSupportFragmentCallback());
    static Map<FragmentManager, LoaderSupportFragment> gPendingMap = new ArrayMap<FragmentManager, LoaderSupportFragment>();
}
