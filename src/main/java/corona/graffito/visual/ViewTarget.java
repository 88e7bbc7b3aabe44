package corona.graffito.visual;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import corona.graffito.GLog;
import corona.graffito.image.Image;
import corona.graffito.load.Dimensions;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target.OnMeasuredListener;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Contexts;
import corona.graffito.util.Numbers;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ViewTarget<R, V extends View> extends SingleTarget<R> {

    private static final GLog LOGGER = GLog.get("G.target.view");

    private static final ObjectPool<Params> PARAMS_POOL = ObjectPools.threadSafe(24);

    private static final int MSG_MEASURE = 1024;
    private static final int MSG_ATTACH = 2333;
    private static final int MSG_APPLY = 6666;

    /**
     * The view is held weakly, so getView may return null once the view is collected.
     */
    final WeakReference<V> viewRef;
    private final Handler handler;
    private List<OnMeasuredListener> listeners;
    private final AtomicLong currId;

    /*package*/  ViewMeasurer measurer;

    public ViewTarget(V view) {
        viewRef = new WeakReference<>(view);
        handler = new Handler(Looper.getMainLooper(), new TargetCallback(this));
        listeners = null;
        measurer = null;
        currId = new AtomicLong(0);
    }

    /**
     * Get associated {@link View}.
     *
     * @return associated {@link View}, may be null if released.
     */
    public V getView() {
        return viewRef.get();
    }

    /**
     * Get internal handler for transitive image loading.
     *
     * @return internal handler.
     */
    protected Handler getHandler() {
        return handler;
    }

    /**
     * Check attached state, if <code>false</code> is returned, requesting will be cancelled.
     * <p/>
     * <p>For minimizing memory leak, <b>MUST</b> call this before attach image to view or update view property in loader
     * thread.</p>
     *
     * @param view Associated view, never be null, just check it's state.
     *
     * @return <code>false</code> if in detached state, attaching will be cancelled. Default returns <code>true</code>.
     */
    protected boolean isViewAttached(@NonNull V view) {
        return true;
    }

    protected boolean onViewAttached(@NonNull V view) {
        return true;
    }

    /**
     * Callback on image applied.
     *
     * @param view    {@link #getView()}.
     * @param newImg  new image with new styles.
     * @param newOpts new styles.
     *
     * @return <code>true</code> if new image is used, and ownership is changed. Default returns <code>false</code>.
     */
    protected boolean onImageApplied(@NonNull V view, @NonNull Image<?> newImg, @NonNull Options newOpts) {
        return false;
    }

    /**
     * Callback on message posted by {@link #getHandler()} not handled.
     *
     * @param msg not handled message.
     */
    protected void onMessageHandled(Message msg) {}

    /**
     * Request view to measure for upcoming loading.
     * <p/>
     * <p><b>NOTE:</b> this method may be invoked more than once. We use
     * {@link ViewTreeObserver.OnPreDrawListener} to observe measured state. If you overwrite only this method, make
     * sure call {@link #setMeasured(int, int)} yourself when view is measured after some time.</p>
     *
     * @param listener will be invoked once view is measured.
     */
    @Override
    public void requestMeasure(final OnMeasuredListener listener) {
        // View measurement must be read on the main thread, so the request is reposted to the
        // handler with the listener attached.
        if (!Contexts.isMainThread()) {
            Message.obtain(handler, MSG_MEASURE, listener).sendToTarget();
            return;
        }

        final V view = viewRef.get();
        // With no usable view, the listener gets 0x0 right away so the load does not wait forever.
        if (!Contexts.isValid(view)) {
            listener.onTargetMeasured(0, 0);
            return;
        }

        int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();
        // An unmeasured view queues the listener and installs at most one pre-draw measurer; every
        // queued listener is answered together in setMeasured.
        if (!Dimensions.validForImage(width, height)) {
            if (listeners == null) {
                listeners = new ArrayList<>(2);
            }
            listeners.add(listener);

            if (measurer == null) {
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) {
                    measurer = new ViewMeasurer(this);
                    observer.addOnPreDrawListener(measurer);
                } else {
                    // A dead observer will never report a size, so the listeners already queued
                    // are flushed with 0x0.
                    setMeasured(0, 0);
                }
            }
        } else {
            listener.onTargetMeasured(width, height);
        }
    }

    /**
     * Try attaching view and apply {@link Visual#PLACEHOLDER}.
     *
     * @param load current image request.
     */
    @Override
    protected boolean onLoadStarted(Load<? extends R> load) {
        boolean started;
        // The placeholder and attach check run only if the base class accepted the load and it is
        // still the current one.
        if (started = super.onLoadStarted(load)) {
            if (load != null && isLoading(load)) {
                attachView();
                applyPlaceholder(load);
            }
        }
        return started;
    }

    @Override
    protected void onLoadResumed(Load<? extends R> load) {
        // do nothing.
    }

    @Override
    protected void onLoadPaused(Load<? extends R> load) {
        // do nothing.
    }

    /**
     * Just apply it.
     */
    @Override
    protected boolean onLoadThumbnail(Load<? extends R> load, Image<Bitmap> thumbnail) {
        final Options styles = load.getOptions().getExtras();
        final Params params = obtain(thumbnail);
        params.copy(styles, ImageStyle.SCALE);
        params.copy(styles, ImageStyle.MATRIX);
        params.copy(styles, ImageStyle.FOCUS_POINT);
        params.copy(styles, ImageStyle.ROTATION);
        params.copy(styles, ImageStyle.BORDER_COLOR);
        params.copy(styles, ImageStyle.BORDER_WIDTH);
        params.copy(styles, ImageStyle.OUTLINE);
        params.copy(styles, ImageStyle.OUTLINE_MODE);
        params.copy(styles, ImageStyle.ANIMATE_MODE);
        applyDrawable(params, 0);
        return true;
    }

    @Override
    protected void onLoadCompleted(Load<? extends R> load, Image<? extends R> img, DataFrom dataFrom) {
        // A non-drawable result is closed here, since nothing else will own it, and the request is
        // routed to the fallback path.
        if (!img.isDrawable()) {
            Objects.closeSilently(img);
            applyFailure(load, new UnsupportedOperationException("Cannot create drawable from loaded image: " + img));
            return;
        }

        final Options styles = load.getOptions().getExtras();
        final Params params = obtain(img);
        params.copy(styles, ImageStyle.SCALE);
        params.copy(styles, ImageStyle.MATRIX);
        params.copy(styles, ImageStyle.FOCUS_POINT);
        params.copy(styles, ImageStyle.ROTATION);
        params.copy(styles, ImageStyle.BORDER_COLOR);
        params.copy(styles, ImageStyle.BORDER_WIDTH);
        params.copy(styles, ImageStyle.OUTLINE);
        params.copy(styles, ImageStyle.OUTLINE_MODE);
        params.copy(styles, ImageStyle.ANIMATE_MODE);

        TransitionPolicy policy = styles.get(Visual.TRANSITION_POLICY);
        // With no policy set, the transition is always kept; otherwise the policy may skip it, for
        // example by data source.
        if (policy == null || policy.enableTransition(img, dataFrom)) {
            params.copy(styles, ImageStyle.TRANSITION);
        }

        applyDrawable(params, 0);
    }

    @Override
    protected void onLoadFailed(Load<? extends R> load, Throwable e) {
        if (LOGGER.isLoggable(GLog.Level.WARN)) {
            LOGGER.log(GLog.Level.WARN, "View image failed: " + load.getSource(), e);
        }
        applyFailure(load, e);
    }

    @Override
    protected void onLoadCancelled(Load<? extends R> load) {
        // do nothing.
    }

    /**
     * Send attaching message.
     */
    protected void attachView() {
        if (!Contexts.isMainThread()) {
            handler.obtainMessage(MSG_ATTACH).sendToTarget();
            return;
        }

        V view;
        if (!Contexts.isValid((view = getView()))  //
            || !onViewAttached(view)) {
            if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                LOGGER.log(GLog.Level.VERBOSE, "View is invalid or detached, cancel loading.");
            }
            cancelLoading();
        }
    }

    /**
     * Apply a new image to {@link #getView()}.
     *
     * @param params  new image and other styles.
     * @param delayed apply delay.
     */
    protected void applyDrawable(Params params, long delayed) {
        // Each apply takes a new id, and only the newest one may reach the view.
        applyDrawable(currId.incrementAndGet(), params, delayed);
    }

    /**
     * Apply {@link Visual#PLACEHOLDER} to view. Subclass can overwrite this method to custom placeholder process.
     *
     * @param load current image request.
     */
    protected void applyPlaceholder(Load<? extends R> load) {
        final Options styles = load.getOptions().getExtras();
        Image img = styles.get(Visual.PLACEHOLDER);
        Options attr = styles.get(Visual.PLACEHOLDER_STYLES);
        Long delayed = styles.get(Visual.PLACEHOLDER_DELAY);
        if (img != null) {
            // The configured placeholder is cloned because applyDrawable may close the image it is
            // given, and the option must stay usable for later loads.
            final Params params = obtain(img.clone());
            params.setAll(attr);
            // Unboxing needs the option to hold a value; PLACEHOLDER_DELAY defaults to 0.
            applyDrawable(params, delayed);
        }
    }

    /**
     * Apply {@link Visual#FALLBACK} to view. Subclass can overwrite this method to custom failure process.
     *
     * @param load current image request.
     * @param e    cause.
     */
    protected void applyFailure(Load<? extends R> load, Throwable e) {
        final Options styles = load.getOptions().getExtras();
        Image img = styles.get(Visual.FALLBACK);
        Options attr = styles.get(Visual.FALLBACK_STYLES);
        if (img != null) {
            // The fallback is cloned for the same reason as the placeholder.
            final Params params = obtain(img.clone());
            params.setAll(attr);
            applyDrawable(params, 0);
        }
    }

    /**
     * The id is split across arg1 and arg2 because a Message carries two ints; a delayed or
     * off-thread apply is rerouted to the main thread, where TargetCallback rejoins the id and
     * calls back with delay 0.
     */
    final void applyDrawable(long id, Params params, long delayed) {
        // A negative delay on a background thread is clamped to 0 before posting; on the main
        // thread it is applied at once.
        if (!Contexts.isMainThread() || delayed > 0) {
            Message msg = Message.obtain();
            msg.what = MSG_APPLY;
            msg.arg1 = Numbers.highInt(id);
            msg.arg2 = Numbers.lowInt(id);
            msg.obj = params;
            delayed = delayed < 0 ? 0 : delayed;
            handler.sendMessageDelayed(msg, delayed);
            return;
        }

        // Only the latest id may reach the view. A placeholder posted with a delay is dropped if a
        // newer thumbnail or result was applied first, because its id no longer matches.
        long currId = this.currId.get();
        boolean used = false;

        V view;
        if (!Contexts.isValid((view = getView()))  //
            || !isViewAttached(view)) {
            if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                LOGGER.log(GLog.Level.VERBOSE, "View is invalid or detached, cancel loading.");
            }
            cancelLoading();
        } else {
            if (currId == id) {
                used = onImageApplied(view, params.image, params);
            }
        }

        // The image is closed unless onImageApplied takes ownership. This covers stale ids,
        // detached views and the default callback that returns false.
        if (!used) {
            Objects.closeSilently(params.image);
        }

        // Params goes back to the pool on every path, so the caller must not touch it after this
        // call.
        PARAMS_POOL.recycle(params);
    }

    /**
     * Pooled Params are cleared of earlier styles before reuse; the image field is always
     * overwritten.
     */
    private static Params obtain(Image<?> img) {
        Params params = PARAMS_POOL.acquire();
        if (params == null) {
            params = new Params();
        }
        params.image = img;
        params.clear();
        return params;
    }

    /**
     * Listeners are cleared after being notified, so each one is called once. This runs on the
     * main thread, so the list needs no lock.
     */
    final void setMeasured(int width, int height) {
        if (listeners != null) {
            for (OnMeasuredListener lis : listeners) {
                lis.onTargetMeasured(width, height);
            }
            listeners.clear();
        }
    }

    static class Params extends Options {
        public Image<?> image;
    }

    /**
     * Runs on the main looper. It always returns true, so unknown messages are consumed after
     * onMessageHandled.
     */
    static class TargetCallback implements Handler.Callback {
        final ViewTarget target;

        TargetCallback(ViewTarget target) {
            this.target = target;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MEASURE:
                    //noinspection unchecked
                    target.requestMeasure((OnMeasuredListener) msg.obj);
                    break;
                case MSG_APPLY:
                    long id = Numbers.makeLong(msg.arg1, msg.arg2);
                    target.applyDrawable(id, (Params) msg.obj, 0);
                    break;
                default:
                    target.onMessageHandled(msg);
                    break;
            }
            return true;
        }
    }

    /**
     * Holds the target weakly so a registered pre-draw listener does not keep the target alive.
     */
    static class ViewMeasurer implements ViewTreeObserver.OnPreDrawListener {
        final WeakReference<ViewTarget<?, ?>> targetRef;

        public ViewMeasurer(ViewTarget<?, ?> target) {
            this.targetRef = new WeakReference<>(target);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onPreDraw() {
            ViewTarget<?, ?> target = targetRef.get();
            if (target == null) return true;

            View view = target.viewRef.get();
            if (!Contexts.isValid(view)) return true;

            int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();
            // The size is taken only while this is still the target's current measurer; a stale
            // measurer keeps returning true and does not flush listeners.
            if (Dimensions.validForImage(width, height) && target.measurer == this) {
                target.measurer = null;

                ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                target.setMeasured(width, height);
            }
            // Returning true never blocks the draw.
            return true;
        }
    }
}
