package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * The transition with pure alpha-blending.
 */
public class AlphaTransition extends Transition {
	private float mFrom;
	private float mTo;
	private boolean mCrossFade;

	/**
	 * constructor with from 0 and to 255
	 */
	public AlphaTransition() {
		// The default passes 0 and 255 into fields read as 0-1 fractions, so the target clamps to
		// 255 and the alpha runs from 0 to fully opaque.
		this(0, 255);
	}

	/**
	 * constructor
	 *
	 * @param from From value (0-1)
	 * @param to To value (0-1)
	 */
	public AlphaTransition(float from, float to) {
		this(from, to, false);
	}

	/**
	 * constructor
	 *
	 * @param from From value (0-1)
	 * @param to To value (0-1)
	 * @param crossFade
	 */
	public AlphaTransition(float from, float to, boolean crossFade) {
		mFrom = from;
		mTo = to;
		mCrossFade = crossFade;
	}

	/**
	 * @see Transition#onTransit
	 */
	@Override
	protected void onTransit(Canvas canvas, Drawable previous, Drawable current, float progress) {
		int alpha;
		// Start and end are scaled to 0-255 and clamped before interpolating. Example: from 0.2,
		// to 1, progress 0.5 gives 51 + (255 - 51) * 0.5 = 153.
		alpha = range(0, (int)(mFrom * 255), 255);
		alpha += (int)((range(0, (int)(mTo * 255), 255) - alpha) * progress);
		// Clamped again because a progress outside 0-1 could push the result past either end.
		alpha = range(0, alpha, 255);

		if (previous != null) {
			if (mCrossFade) {
				// With cross-fade the previous drawable gets the complement, so at alpha 153 it
				// draws at 102. Its alpha is put back to 255 afterwards because the drawable is
				// shared.
				previous.setAlpha(255 - alpha);
				previous.draw(canvas);
				previous.setAlpha(255);
			} else {
				previous.setAlpha(255);
				previous.draw(canvas);
			}
		}

		if (current != null) {
			current.setAlpha(alpha);
			current.draw(canvas);
			// Alpha is restored so later plain draws of the drawable are not left faded.
			current.setAlpha(255);
		}
	}

	/**
	 * set value range
	 *
	 * @param from
	 * @param to
	 */
	public AlphaTransition setRange(float from, float to) {
		mFrom = from;
		mTo = to;
		return this;
	}

	/**
	 * set whether the previous drawable fades out
	 *
	 * @param crossFade
	 */
	public AlphaTransition setCrossFade(boolean crossFade) {
		mCrossFade = crossFade;
		return this;
	}

	/**
	 * @see #AlphaTransition(float, float)
	 */
	public float getFrom() {
		return mFrom;
	}

	/**
	 * @see #AlphaTransition(float, float)
	 */
	public float getTo() {
		return mTo;
	}

	/**
	 * @see #AlphaTransition(float, float, boolean)
	 */
	public boolean isCrossFade() {
		return mCrossFade;
	}

	@Override
	public AlphaTransition clone() {
		AlphaTransition cloned = (AlphaTransition)super.clone();
		cloned.mFrom = this.mFrom;
		cloned.mTo = this.mTo;
		cloned.mCrossFade = this.mCrossFade;
		return cloned;
	}

	/**
	 * make sure val is in valid range
	 *
	 * @param min
	 * @param val
	 * @param max
	 * @return min <= val <= max
	 */
	public static int range(int min, int val, int max) {
		// Bounds may be passed in either order; range(255, 300, 0) still returns 255.
		int hi = Math.max(min, max);
		int lo = Math.min(min, max);
		if (val > hi)
			val = hi;
		else if (val < lo)
			val = lo;
		return val;
	}
}
