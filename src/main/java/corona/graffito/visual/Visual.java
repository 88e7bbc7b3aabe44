package corona.graffito.visual;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.image.Image;
import corona.graffito.load.Loader;
import corona.graffito.util.Contexts;
import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.util.Threads;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * User visual features.
 */
@SuppressWarnings("rawtypes")
public final class Visual {

    /**
     * Whether shows animation before rendering final image on view.
     * <p/>
     * Default is {@link Boolean#FALSE}, if set, should be a {@link Boolean} object.
     */
    public static final Option<Boolean> ANIMATE = Option.memory("G.visual.animate", false);

    /**
     * The image to display before loading.
     * <p/>
     * Default is <code>null</code>, if set, should be a {@link corona.graffito.image.Image} object.
     */
    public static final Option<Image> PLACEHOLDER = Option.extra("G.visual.placeholder", null);

    /**
     * The styles of {@link #PLACEHOLDER}.
     * <p/>
     * Default is <code>null</code>, if set, should be a {@link corona.graffito.util.Options} object.
     */
    public static final Option<Options> PLACEHOLDER_STYLES = Option.extra("G.visual.placeholder.styles", null);

    /**
     * The image to display on error.
     * <p/>
     * Default is <code>null</code>, if set, should be a {@link corona.graffito.image.Image} object.
     */
    public static final Option<Image> FALLBACK = Option.extra("G.visual.fallback", null);

    /**
     * The styles of {@link #FALLBACK}.
     * <p/>
     * Default is <code>null</code>, if set, should be a {@link corona.graffito.util.Options} object.
     */
    public static final Option<Options> FALLBACK_STYLES = Option.extra("G.visual.fallback.styles", null);

    /**
     * The delay after which the {@link #PLACEHOLDER} will be shown.
     * <p/>
     * The placeholder may not be shown on this view if it had been concurrency rendered before time out.
     * <p/>
     * Default is <code>0</code>, if set, should be a {@link Long} object.
     */
    public static final Option<Long> PLACEHOLDER_DELAY = Option.extra("G.visual.placeholder.delay", 0L);

    /**
     * The transition policy of image drawable, used to decide whether a transition is applied to the loaded image.
     * <p/>
     * Default is {@link TransitionPolicy#AUTO}, if set, should be a {@link TransitionPolicy} object.
     */
    public static final Option<TransitionPolicy> TRANSITION_POLICY =
            Option.extra("G.visual.transition.policy", TransitionPolicy.AUTO);
    /**
     * Get a {@link Loader} for this activity. Once loader on UI thread used no more, just release it.
     *
     * @param activity instance of parent class.
     *
     * @return the activity's loader, or Loader#main() if condition isn't satisfied.
     */
    public static Loader loaderOf(Activity activity) {
        // Off the main thread, or with an invalid activity, the shared main loader is returned
        // instead of one tied to the lifecycle.
        if (!Contexts.isMainThread() || !Contexts.isValid(activity)) {
            return Loader.main();
        }
        // Platform fragments are not available below HONEYCOMB, so there is no lifecycle-bound
        // loader.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return Loader.main();
        }
        return ((activity instanceof FragmentActivity)  //
                ? LoaderSupportFragment.from(((FragmentActivity) activity).getSupportFragmentManager()) //
                : LoaderFragment.from(activity.getFragmentManager())).getLoader();
    }

    /**
     * Get a {@link Loader} for this fragment. Once loader on UI thread used no more, just release it.
     *
     * @param fragment instance of parent class.
     *
     * @return the fragment's loader, or Loader#main() if condition isn't satisfied.
     */
    public static Loader loaderOf(@NonNull Fragment fragment) {
        if (!Contexts.isMainThread() || !Contexts.isValid(fragment)) {
            return Loader.main();
        }
        return LoaderSupportFragment.from(fragment.getChildFragmentManager()).getLoader();
    }

    /**
     * Get a {@link Loader} for this fragment. Once loader will be used no more, just release it.
     *
     * @param fragment instance of parent class.
     *
     * @return the fragment's loader, or Loader#main() if condition isn't satisfied.
     */
    @SuppressLint("NewApi")
    public static Loader loaderOf(@NonNull android.app.Fragment fragment) {
        if (!Contexts.isMainThread() || !Contexts.isValid(fragment)) {
            return Loader.main();
        }
        // Nested child fragment managers need JELLY_BEAN_MR1; on older releases the loader falls
        // back to the one of the host activity.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)  //
                ? LoaderFragment.from(fragment.getChildFragmentManager()).getLoader() //
                : loaderOf(fragment.getActivity());
    }

    private static volatile ScheduledThreadPoolExecutor gAnimateExecutor = null;

    /**
     * Lazily built with double-checked locking on a volatile field. The pool size comes from
     * config, and tasks that are rejected after shutdown are dropped silently.
     */
    public static ScheduledThreadPoolExecutor animateExecutor() {
        if (gAnimateExecutor == null) {
            synchronized (Visual.class) {
                if (gAnimateExecutor == null) {
                    int max = Graffito.get().getConfig(Config.EXECUTE_ANIMATE_FIX);
                    gAnimateExecutor = new ScheduledThreadPoolExecutor(max,
                            new Threads.Factory("graffito.animate", Process.THREAD_PRIORITY_FOREGROUND),
                            new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
        return gAnimateExecutor;
    }

    private Visual() {}
}
