package corona.graffito.visual;

import android.graphics.drawable.Drawable;

/**
 * Interface that adds the clone operator(i.e. copy operator) for Drawable.
 */
public interface Copyable extends Cloneable {
	/**
	 * creates and returns a copy of this object.
	 */
	public Drawable clone();
}
