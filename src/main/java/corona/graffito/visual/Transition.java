package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import corona.graffito.util.Preconditions;

/**
 * Describes vision effect of transition between two {@link Drawable}s
 * of an {@link ImagePlane}.
 *
 */
public abstract class Transition implements Cloneable {

    private static final int STATE_NONE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_RUNNING = 2;

    /**
     * Volatile because start and stop may be called from another thread than the one drawing.
     */
    private volatile int mTransState = STATE_NONE;
    private long mTransStartTime = 0;

    private int mDuration = 0;

    private int mTransDuration = 0;
    private Interpolator mInterpolator = null;
    private Interpolator mTransInterpolator = null;

    /**
     * Starts the transition.
     */
    public void start() {
        // Duration and interpolator are captured at start, so later setters only affect the next
        // run.
        mTransState = STATE_START;
        mTransDuration = mDuration;
        mTransInterpolator = mInterpolator;
    }

    /**
     * Whether transition is still running.
     */
    public boolean isRunning() {
        return mTransState != STATE_NONE;
    }

    /**
     * Stops the transition.
     */
    public void stop() {
        mTransState = STATE_NONE;
        mTransDuration = 0;
        mTransInterpolator = null;
    }

    /**
     * Draws transitive frames.
     *
     * @return Whether the transition has finished.
     */
    public boolean draw(Canvas canvas, Drawable currComp, Drawable prevComp) {
        // Read once so a concurrent stop cannot change them during this frame.
        final Interpolator transInterpolator = mTransInterpolator;
        final long transDuration = mTransDuration;
        final long time = SystemClock.uptimeMillis();

        boolean finished = true;

        // The start time is taken on the first drawn frame, not at start(), so frames before the
        // first draw are not lost.
        if (mTransState == STATE_START) {
            mTransState = STATE_RUNNING;
            mTransStartTime = time;
        }
        // With zero duration onTransit is never called and the transition reports finished right
        // away.
        if (mTransState == STATE_RUNNING && mTransStartTime > 0
            && transDuration > 0) {

            float percent;

            if (transDuration > 0) {
                // Elapsed time over duration, clamped to [0, 1]; e.g. 150 ms into 300 ms gives
                // 0.5.
                percent = (time - mTransStartTime) * 1.0f / transDuration;
                if (percent > 1.0f) {
                    percent = 1.0f;
                }
                if (percent < 0.0f) {
                    percent = 0.0f;
                }
            } else {
                if (time <= mTransStartTime) {
                    percent = 0.0f;
                } else {
                    percent = 1.0f;
                }
            }

            if (transInterpolator != null) {
                percent = transInterpolator.getInterpolation(percent);
            }

            this.onTransit(canvas, currComp, prevComp, percent);
            // Finish is judged after interpolation, so an interpolator that never reaches 1 keeps
            // the transition running.
            finished = (percent >= 1.0f);
        }

        return finished;
    }

    /**
     * Sets duration for transition.
     *
     * @param duration Millisecond of duration.
     */
    public Transition setDuration(int duration) {
        Preconditions.checkArguments(duration >= 0, "duration shouldn't be negative.");
        mDuration = duration;
        return this;
    }

    /**
     * Returns duration of the transition.
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * Sets {@link Interpolator} for transition.
     */
    public Transition setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    /**
     * Returns {@link Interpolator} of the transition.
     */
    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    /**
     * Clones this transition.
     *
     * @return A clone of this transition.
     */
    @Override
    public Transition clone() {
        Transition trans = null;
        try {
            trans = (Transition)super.clone();
            // A clone starts idle even if this instance is running.
            trans.mTransState = STATE_NONE;
            trans.mDuration = mDuration;
            trans.mInterpolator = mInterpolator;
        } catch (CloneNotSupportedException e) {}
        return trans;
    }

    /**
     * Draws transition between <CODE>prevComp</CODE> and <CODE>currComp</CODE>,
     * and draws to <CODE>canvas</CODE>.
     *
     * <BR/><BR/>
     * On certain transition offset, transition effect would intuitionistically
     * get current result.
     *
     * @param transOffset Offset of transition, its range is <CODE>[0, 1]</CODE>.
     */
    protected abstract void onTransit(Canvas canvas, Drawable currComp, Drawable prevComp, float transOffset);

}
