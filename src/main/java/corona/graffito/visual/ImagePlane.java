package corona.graffito.visual;

import android.graphics.drawable.Drawable;

import corona.graffito.image.Image;
import corona.graffito.util.Options;

/**
 * The generic options interface of the image plane
 */
public interface ImagePlane<CHILD extends ImagePlane<CHILD>> {
	// ----------------------------------------
	// set drawing methods members
	// ----------------------------------------

	/**
	 * Make this plane show the constant Drawable with fixed-size.
	 * <p/>
	 * This method is same as the following:
	 * #show(Drawable, styles=null)
	 * <p/>
	 * Please reference the Java doc of Image for the difference
	 * between the constant Drawable and Drawable-type Image.
	 *
	 * @param drawable The new drawable, or null to clear current.
	 * @return this
	 */
	public CHILD show(Drawable drawable);

	/**
	 * Make this plane show the constant Drawable with fixed-size.
	 * <p/>
	 * Please reference the Java doc of Image for the difference
	 * between the constant Drawable and Drawable-type Image.
	 *
	 * @param drawable The new drawable, or null to clear current.
	 * @param styles   New style set, or null for none.
	 * @return this
	 */
	public CHILD show(Drawable drawable, Options styles);

	/**
	 * Display the Image as background(suppose there is one background only).
	 * This method is same as the following:
	 * #show(Image, styles=null)
	 *
	 * @param image The new background as Image, or null to clear current.
	 * @return this
	 */
	public CHILD show(Image<?> image);

	/**
	 * Display the Image as background(suppose there is one background only).
	 *
	 * @param image  The new background as Image, or null to clear current.
	 *               The Drawable-type image(Drawable itself, or asDrawable()) can be used in this field.
	 * @param styles New style set, or null for none.
	 * @return this
	 */
	public CHILD show(Image<?> image, Options styles);


	// ----------------------------------------
	// get & control methods members
	// ----------------------------------------

	/**
	 * @return the current Drawable
	 */
	public Drawable getDrawable();

	/**
	 * Get style of the box
	 *
	 * @param field The style member name
	 * @return The current value of the style
	 */
	public <T> T getStyle(ImageStyle<T> field);

	/**
	 * Change the style of current and keep it for the images shown later
	 *
	 * @param field The style field name
	 * @param value The new value
	 * @return this
	 */
	public <T> CHILD setStyle(ImageStyle<T> field, T value);

	/**
	 * Reset the style to its default value
	 *
	 * @param field The style field name
	 * @return this
	 */
	public <T> CHILD clearStyle(ImageStyle<T> field);

	/**
	 * Clear the shown image and all styles of current plane
	 *
	 * @return this
	 */
	public CHILD clear();

	/**
	 * @return true if this plane is playing
	 */
	public boolean isPlaying();

	/**
	 * Start the animations of current
	 *
	 * @return this
	 */
	public CHILD play();

	/**
	 * Stop the animations of current
	 *
	 * @return this
	 */
	public CHILD stop();
}
