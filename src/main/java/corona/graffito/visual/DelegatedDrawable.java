package corona.graffito.visual;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawable which wraps around other "actual drawable"
 * This class lets you write "delegated drawable" without just copy the code of this class.
 */
public abstract class DelegatedDrawable extends Drawable implements Drawable.Callback {
	private int alpha = 255;
	private boolean dither = true;
	private boolean filterBitmap = true;
	private ColorFilter colorFilter = null;
	private boolean blocking = false;
	/**
	 * Records an invalidation that was requested while locked, so unlocking can issue exactly one.
	 */
	private boolean invalidated = false;

	/** internal method for subclass */
	protected void onUnlockAndInvalidate() {
	}

	/**
	 * Prevent drawable from invalidating until #unlockAndInvalidate() is called
	 */
	public void lockInvalidate() {
		blocking = true;
	}

	/**
	 * Get invalidation lock state
	 *
	 * @return true if not invalidation allowed
	 */
	public boolean isLocked() {
		return blocking;
	}

	/**
	 * Unlock drawable, and apply any deferred options which has been done.
	 * A invalidation will be occurs at the end, if required
	 */
	public void unlockAndInvalidate() {
		// Unlocking twice does nothing, and the subclass hook runs only on a real unlock.
		if (blocking) {
			blocking = false;
			onUnlockAndInvalidate();
			if (invalidated) {
				invalidated = false;
				// Uses the superclass method so the real invalidation is not turned back into a
				// deferred one.
				super.invalidateSelf();
			}
		}
	}


	// ----------------------------------------
	// API for subclass
	// ----------------------------------------

	/**
	 * @return inner drawable, or null
	 */
	protected abstract Drawable internalDrawable();


	// ----------------------------------------
	// override delegated methods of Drawable
	// ----------------------------------------

	/**
	 * @see Drawable#getCurrent()
	 */
	@Override
	public Drawable getCurrent() {
		return this.internalDrawable();
	}

	/**
	 * @see Drawable#draw(Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		Drawable inner = this.internalDrawable();
		if (inner != null)
			inner.draw(canvas);
	}

	/**
	 * @see Drawable#getOpacity()
	 */
	@Override
	public int getOpacity() {
		Drawable inner = this.internalDrawable();
		return (inner != null ? inner.getOpacity() : PixelFormat.TRANSLUCENT);
	}

	/**
	 * @see Drawable#getAlpha()
	 */
	@Override
	public int getAlpha() {
		return alpha;
	}

	/**
	 * @see Drawable#setAlpha(int)
	 */
	@Override
	public void setAlpha(int alpha) {
		// The value is cached even when there is no inner drawable, so getAlpha still reports what
		// was set. The same applies to the color filter, dither and filter flags.
		this.alpha = alpha;
		Drawable inner = this.internalDrawable();
		if (inner != null)
			inner.setAlpha(alpha);
	}

	/**
	 * @see Drawable#getColorFilter()
	 */
	@Override
	public ColorFilter getColorFilter() {
		return colorFilter;
	}

	/**
	 * @see Drawable#setColorFilter(ColorFilter)
	 */
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
		Drawable inner = this.internalDrawable();
		if (inner != null)
			inner.setColorFilter(colorFilter);
	}

	/**
	 * @return the dither flag last set
	 */
	public boolean isDither() {
		return dither;
	}

	/**
	 * @see Drawable#setDither(boolean)
	 */
	@Override
	public void setDither(boolean dither) {
		this.dither = dither;
		Drawable inner = this.internalDrawable();
		if (inner != null)
			inner.setDither(dither);
	}

	/**
	 * @see Drawable#isFilterBitmap()
	 */
	@Override
	@SuppressLint("Override")
	public boolean isFilterBitmap() {
		return filterBitmap;
	}

	/**
	 * @see Drawable#setFilterBitmap(boolean)
	 */
	@Override
	public void setFilterBitmap(boolean filter) {
		this.filterBitmap = filter;
		Drawable inner = this.internalDrawable();
		if (inner != null)
			inner.setFilterBitmap(filter);
	}

	/**
	 * @see Drawable#setVisible(boolean, boolean)
	 */
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean result = super.setVisible(visible, restart);
		Drawable inner = this.internalDrawable();
		// When an inner drawable exists, its result replaces this drawable's own visibility-change
		// result.
		if (inner != null)
			result = inner.setVisible(visible, restart);
		return result;
	}

	/**
	 * @see Drawable#onBoundsChange(Rect)
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
		Drawable inner = this.internalDrawable();
		if (inner != null)
			inner.setBounds(bounds);
	}

	/**
	 * @see Drawable#isStateful()
	 */
	@Override
	public boolean isStateful() {
		Drawable inner = this.internalDrawable();
		return inner != null && inner.isStateful();
	}

	/**
	 * @see Drawable#onStateChange(int[])
	 */
	@Override
	protected boolean onStateChange(int[] state) {
		Drawable inner = this.internalDrawable();
		return inner != null && inner.setState(state);
	}

	/**
	 * @see Drawable#onLevelChange(int)
	 */
	@Override
	protected boolean onLevelChange(int level) {
		Drawable inner = this.internalDrawable();
		return inner != null && inner.setLevel(level);
	}


	/**
	 * @see Drawable#getIntrinsicWidth()
	 */
	@Override
	public int getIntrinsicWidth() {
		Drawable inner = this.internalDrawable();
		// Guards against a subclass returning itself, which would recurse endlessly.
		if (inner == this)
			throw new RuntimeException();
		// -1 means no intrinsic size, matching Drawable's convention.
		return inner != null ? inner.getIntrinsicWidth() : -1;
	}

	/**
	 * @see Drawable#getIntrinsicHeight()
	 */
	@Override
	public int getIntrinsicHeight() {
		Drawable inner = this.internalDrawable();
		return inner != null ? inner.getIntrinsicHeight() : -1;
	}

	/**
	 * @see Drawable#getPadding(Rect)
	 */
	@Override
	public boolean getPadding(Rect padding) {
		Drawable inner = this.internalDrawable();
		return inner != null && inner.getPadding(padding);
	}

	/**
	 * @see Drawable#mutate()
	 */
	@Override
	public Drawable mutate() {
		Drawable inner = this.internalDrawable();
		if (inner != null)
			inner.mutate();
		return this;
	}

	/**
	 * @see Drawable#invalidateSelf()
	 */
	@Override
	public void invalidateSelf() {
		// While locked, calls from the inner drawable's callback are only recorded, so a batch of
		// changes causes one redraw.
		if (blocking) {
			invalidated = true;
		} else {
			invalidated = false;
			super.invalidateSelf();
		}
	}

	/**
	 * @see Drawable.Callback#invalidateDrawable(Drawable)
	 */
	@Override
	public void invalidateDrawable(Drawable drawable) {
		invalidateSelf();
	}

	/**
	 * @see Drawable.Callback#scheduleDrawable(Drawable, Runnable, long)
	 */
	@Override
	public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
		scheduleSelf(runnable, when);
	}

	/**
	 * @see Drawable.Callback#unscheduleDrawable(Drawable, Runnable)
	 */
	@Override
	public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
		unscheduleSelf(runnable);
	}
}
