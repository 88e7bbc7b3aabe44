/*
 * Static helpers for drawables: detaching and recycling them, copying them, scaling a color's
 * alpha, loading them from resources, and reading a ColorDrawable's color or a drawable's
 * callback. On older platform levels the last two read private fields by reflection. Each caches
 * its Field in a static volatile field after a single lookup done under the class lock.
 */
package corona.graffito.visual;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * The helper for Drawable and its sub-classes.
 */
public final class Drawables {
	/**
	 Clear all the listeners, and recycle the object if possible
	 */
	public static void detachAndRecycle(Drawable drawable) {
		if (drawable != null) {
			// The callback is cleared before recycling, so the drawable no longer invalidates or
			// schedules through its former host.
			drawable.setCallback(null);
			if (drawable instanceof Recyclable)
				((Recyclable)drawable).recycle();
		}
	}

	/**
	 recycle if possible
	 */
	public static void recycle(Drawable drawable) {
		if (drawable != null && drawable instanceof Recyclable)
			((Recyclable)drawable).recycle();
	}

	/**
	 @return null if input Drawable is null or its ConstantState is null
	 */
	public static Drawable clone(Drawable drawable) {
		Drawable clone = null;
		if (drawable != null) {
			if (drawable instanceof Copyable)
				clone = ((Copyable)drawable).clone();
			else {
				Drawable.ConstantState state = drawable.getConstantState();
				// mutate() gives the copy its own state, so changing it does not affect drawables
				// built from the same ConstantState.
				if (state != null)
					clone = state.newDrawable().mutate();
			}
		}
		return clone;
	}

	/**
	 mix the alpha with color's origin alpha
	 */
	public static int mixAlpha(int color, int alpha) {
		if (alpha != 0xFF) {
			if (alpha == 0) {
				color &= 0x00FFFFFF;
			} else {
				// Adding alpha >> 7 maps 0..255 onto 0..256, so the shift by 8 below scales by
				// alpha / 255. For example, a color alpha of 128 and an alpha of 128 give 128 *
				// 129 = 16512, and 16512 >> 8 = 64.
				int alpha2 = (color >>> 24) * (alpha + (alpha >> 7));
				alpha2 >>= 8;
				color = (color & 0x00FFFFFF) | (alpha2 << 24);
			}
		}
		return color;
	}

	/**
	 get the resource by its ID
	 */
	public static Drawable fromRes(Context ctx, int resid) {
	   Resources res = ctx.getResources();

	   Drawable drawable;
	   // The newer overload also takes a theme, and null is passed for it.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		   drawable = res.getDrawable(resid, null);
	   else
		   drawable = res.getDrawable(resid);
	   return drawable;
	}

	/**
	 @see ColorDrawable#getColor()
	 */
	public static int getColor(ColorDrawable cd) {
		int color = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			color = cd.getColor();
		else {
			Drawable.ConstantState state = cd.getConstantState();
			synchronized (Drawables.class) {
				// A failed lookup clears the availability flag and throws. Later calls then skip
				// the lookup, and reading the unset field fails, which is rethrown as a
				// RuntimeException.
				if (Avail_ColorState_mUseColor && FLD_ColorState_mUseColor == null) {
					try {
						FLD_ColorState_mUseColor = state.getClass().getDeclaredField("mUseColor");
						FLD_ColorState_mUseColor.setAccessible(true);// jump the permission validation
					} catch (Throwable e) {
						Avail_ColorState_mUseColor = false;
						throw new RuntimeException(e);
					}
				}
			}
			try {
				color = (Integer)FLD_ColorState_mUseColor.get(state);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
		return color;
	}

	private static volatile Field FLD_ColorState_mUseColor = null;
	private static volatile boolean Avail_ColorState_mUseColor = true;

	/**
	 @see Drawable#getCallback()
	 */
	public static Drawable.Callback getCallback(Drawable drawable) {
		Drawable.Callback cb = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cb = drawable.getCallback();
		} else {
			synchronized (Drawables.class) {
				// Uses the same cached, lock-guarded lookup as getColor.
				if (Avail_Drawable_mCallback && FLD_Drawable_mCallback == null) {
					try {
						FLD_Drawable_mCallback = Drawable.class.getDeclaredField("mCallback");
						FLD_Drawable_mCallback.setAccessible(true);// jump the permission validation
					} catch (Throwable e) {
						Avail_Drawable_mCallback = false;
						throw new RuntimeException(e);
					}
				}
			}
			try {
				cb = (Drawable.Callback)FLD_Drawable_mCallback.get(drawable);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
		return cb;
	}

	private static volatile Field FLD_Drawable_mCallback = null;
	private static volatile boolean Avail_Drawable_mCallback = true;

	/**
	 * Holds static helpers only, so it has no instances.
	 */
	private Drawables() {
	}
}
