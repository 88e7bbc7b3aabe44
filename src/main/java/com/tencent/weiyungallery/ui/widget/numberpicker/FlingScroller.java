/*
 * Animates a position over time, either as a fixed-duration scroll from startScroll or as a
 * decelerating fling from fling, whose duration and distance come from the starting speed. Both
 * entry points record a start time, start and final coordinates and a mode. The caller then polls
 * computeScrollOffset on each frame, which updates currX and currY from the elapsed animation time
 * and reports whether to keep drawing. Fling progress is read from a position table filled once in
 * the static block, while plain scrolls use the interpolator or, when it is null, viscousFluid.
 */
package com.tencent.weiyungallery.ui.widget.numberpicker;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;
    private static final int AUTOSCROLL_STEP_COUNT = 100;

    /**
     * Exponent that links duration and distance in fling. These logs give about 2.73, so
     * decayRatio - 1 is positive and a faster fling lasts longer and travels farther.
     */
    private static float decayRatio = (float) (Math.log(0.75) / Math.log(0.9));
    /**
     * Speed scale for fling: when startTension * velocity equals this value, the fling lasts 1000
     * ms and covers exactly this many pixels.
     */
    private static float flingThreshold = 800;
    private static float endTension = 0f;
    private static float startTension = 0.4f;

    private static float splineScale = 8.0f;
    private static float splineNormalizer;
    private static final float[] splinePositions;

    static {
        // Assigned here so the two tensions add up to 1, which makes endTension 0.6.
        endTension = 1.0f - startTension;

        // Sample the spline curve by bisection at AUTOSCROLL_STEP_COUNT + 1 points
        splinePositions = new float[AUTOSCROLL_STEP_COUNT + 1];
        float tension = 0.4f;
        float y_min = 0;
        float y_max = 1.f;
        float f;
        float t, x;
        for (int i = 0; i <= AUTOSCROLL_STEP_COUNT; i++) {
            // Only the upper bound is reset. y_min keeps the previous sample's t as its lower
            // bound, which works because x grows with i.
            y_max = 1.f;
            x = i / (float) AUTOSCROLL_STEP_COUNT;
            while (true) {
                t = y_min + (y_max - y_min) / 2.0f;
                f = 3.0f * t * (1.0f - t);
                float y = f * ((1.0f - t) * tension + t * endTension) + (t * t * t);
                if (Math.abs(y - x) < 1E-5) {
                    break;
                }
                if (y > x)
                    y_max = t;
                else
                    y_min = t;
            }
            // The stored distance is 3t(1-t) + t^3, taken at the t whose timing value y came
            // within 1e-5 of x.
            splinePositions[i] = f + (t * t * t);
        }
        // Pinned to exactly 1 so interpolation at the end of a fling reaches the full distance,
        // whatever residue the bisection left.
        splinePositions[AUTOSCROLL_STEP_COUNT] = 1.0f;

        splineScale = 8.0f;
        splineNormalizer = 1.0f;
        // The normalizer must be 1 while viscousFluid(1) is evaluated. Its reciprocal then makes
        // viscousFluid(1.0) return exactly 1.
        splineNormalizer = 1.0f / viscousFluid(1.0f);
    }

    private int mode;
    private Interpolator interpolator;

    private int startX;
    private int startY;
    private int currX;
    private int currY;
    private int finalX;
    private int finalY;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private float currVelocity;

    private long startTime;
    private float durationReciprocal;
    private float deltaX;
    private float deltaY;
    private boolean finished = true;
    private int duration;

    private float deceleration;
    private final float physicalCoeff;

    private boolean flywheel;

    public FlingScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        // Pixels per inch derived from display density on a 160 baseline; it is used only to scale
        // deceleration.
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = ppi;
        deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    private float computeDeceleration(float friction) {
        return 386.0878f * physicalCoeff * friction;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrY() {
        return currY;
    }

    /**
     * Linear decay from the fling's start speed: deceleration times elapsed milliseconds, divided
     * by 2000, keeps lowering the estimate as time passes.
     */
    public float getCurrVelocity() {
        return currVelocity - deceleration * timePassed() / 2000.0f;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFinalY() {
        return finalY;
    }

    /**
     * Returns false only when finished was already set before this call. The frame that reaches
     * the end sets finished but still returns true, so the caller draws the final position.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        // Once the elapsed time reaches duration, both coordinates snap to their targets. A zero
        // duration therefore jumps straight there on the first call.
        if (timePassed < duration) {
            float distanceCoef;
            switch (mode) {
                case SCROLL_MODE:
                    float x = timePassed * durationReciprocal;
                    if (interpolator == null)
                        distanceCoef = viscousFluid(x);
                    else
                        distanceCoef = interpolator.getInterpolation(x);

                    currX = startX + Math.round(distanceCoef * deltaX);
                    currY = startY + Math.round(distanceCoef * deltaY);
                    break;

                case FLING_MODE:
                    final float t = (float) timePassed / duration;
                    // Because t stays below 1 in this branch, index is at most 99 and index + 1
                    // stays inside the 101-entry table.
                    final int index = (int) (AUTOSCROLL_STEP_COUNT * t);

                    float t_inf = index / (float) AUTOSCROLL_STEP_COUNT;
                    float t_sup = (index + 1) / (float) AUTOSCROLL_STEP_COUNT;
                    float d_inf = splinePositions[index];
                    float d_sup = splinePositions[index+1];

                    // Linear interpolation between neighbouring samples. For example, t = 0.257
                    // gives index 25 and weight 0.7, so the coefficient lies 70% of the way from
                    // entry 25 to entry 26.
                    distanceCoef = d_inf + (t - t_inf) / (t_sup - t_inf) * (d_sup - d_inf);

                    currX = startX + Math.round(distanceCoef * (finalX - startX));
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(distanceCoef * (finalY - startY));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);

                    // A fling can end before its duration once both clamped coordinates sit on
                    // their targets.
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }

                    break;

                default:
                    break;
            }
        } else {
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    /**
     * dx and dy are offsets from the start point, not end coordinates; duration is in
     * milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = SCROLL_MODE;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / this.duration;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // With flywheel on and a fling still running, the old remaining speed is split along the
        // old direction and added if both axes of the new velocity share its signs. A zero old
        // distance yields NaN, whose signum equals nothing, so no boost is added in that case.
        if (flywheel && !finished) {
            float oldVelocity = getCurrVelocity();

            float oldDistanceX = finalX - this.startX;
            float oldDistanceY = finalY - this.startY;

            float oldVelocityCorrectionX = oldDistanceX / (float) Math.hypot(oldDistanceX, oldDistanceY) * oldVelocity;
            float oldVelocityCorrectionY = oldVelocity * (oldDistanceY / (float) Math.hypot(oldDistanceX, oldDistanceY));

            if (Math.signum(velocityX) == Math.signum(oldVelocityCorrectionX)
                    && Math.signum(velocityY) == Math.signum(oldVelocityCorrectionY)) {
                velocityX = (int) (oldVelocityCorrectionX + velocityX);
                velocityY = (int) (oldVelocityCorrectionY + velocityY);
            }
        }

        mode = FLING_MODE;
        finished = false;
        // The overall speed magnitude is kept so getCurrVelocity can decay it later.
        float velocity = currVelocity = (float) Math.hypot(velocityX, velocityY);

        // Worked example: speed 2000 makes startTension * velocity / flingThreshold equal 1, so
        // the log is 0 and the duration is 1000 ms. Speed 0 gives the log of 0, which is negative
        // infinity, and a duration of 0.
        duration = (int) (1000.0 * Math.exp(Math.log(startTension * velocity / flingThreshold)
                / (decayRatio - 1.0)));
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        // Direction cosines split the scalar distance per axis. At zero speed the 1.0 fallback has
        // no effect, because totalDistance is then 0.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;
        // Raises the same ratio to decayRatio / (decayRatio - 1), about 1.58. Speed 2000 gives 800
        // px; speed 4000 gives about 2390 px.
        int totalDistance = (int) (flingThreshold * Math.exp(Math.log(startTension * velocity / flingThreshold)
                * (decayRatio / (decayRatio - 1.0))));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        // The target is clamped into the given bounds, and computeScrollOffset clamps each frame
        // to the same bounds.
        finalX = startX + Math.round(coeffX * totalDistance);
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + Math.round(coeffY * totalDistance);
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Scales x by 8, then follows x - (1 - e^-x) below 1 and an exponential approach to 1 above
     * it. At x = 1 both pieces give e^-1 (0.36787945), so the curve is continuous.
     */
    static float viscousFluid(float x) {
        x *= splineScale;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787945f;
            x = 1.0f - (float) Math.exp(1.f - x);
            x = start + x * (1.0f - start);
        }
        return x * splineNormalizer;
    }

    /**
     * Milliseconds since the last startScroll or fling; getCurrVelocity also uses it.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }
}
