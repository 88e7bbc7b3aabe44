package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import corona.graffito.image.Image;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;

/**
 * The wrapper of drawable, and it adds style, border and transition capability to the wrapped drawable.
 * <p/>
 * Note: This class keeps reference to the passed image(in #show(Image, Options)), and only calls
 * Image#close() to close the image when #recycle() is invoked, or when the plane is finalized
 * (see MyWatchCat).
 */
public class DrawablePlane extends DelegatedDrawable implements ImagePlane<DrawablePlane>, Recyclable {
	/**
	 * Locked so the shared empty set cannot be changed through one plane and leak into others.
	 */
	private static final Options EMPTY_STYLES = new Options().asLocked();


	// ----------------------------------------
	// field & init
	// ----------------------------------------

	private volatile Image<?> currImage;
	private final StyledDrawable current;
	private final Options defStyles;
	private final Options tempStyles;

	private StyledDrawable previous;
	private Transition transition;
	private AnimateMode animateMode;
	private boolean transiting;

	private final MyWatchCat watchCat;

	/**
	 * create the empty drawing
	 */
	public DrawablePlane() {
		currImage = null;
		current = new StyledDrawable();
		current.setCallback(this);
		defStyles = new Options();
		tempStyles = new Options();

		previous = null;
		transition = null;
		animateMode = AnimateMode.AFTER_TRANSIT;
		transiting = false;

		// The watcher holds its own references to the drawables and the image, so they can be
		// released after this plane is collected.
		watchCat = new MyWatchCat(this);
		watchCat.current = current;
	}


	// ----------------------------------------
	// set drawing methods members
	// ----------------------------------------

	/**
	 * @see ImagePlane#show(Drawable)
	 */
	@Override
	public DrawablePlane show(Drawable drawable) {
		return this.show(drawable, EMPTY_STYLES);
	}

	/**
	 * @see ImagePlane#show(Drawable, Options)
	 */
	@Override
	public DrawablePlane show(Drawable drawable, Options styles) {
		if (styles == null)
			styles = EMPTY_STYLES;
		return this.apply(null, drawable, styles, false, false);
	}

	/**
	 * @see ImagePlane#show(Image)
	 */
	@Override
	public DrawablePlane show(Image<?> image) {
		return this.show(image, EMPTY_STYLES);
	}

	/**
	 * @see ImagePlane#show(Image, Options)
	 */
	@Override
	public DrawablePlane show(Image<?> image, Options styles) {
		if (styles == null)
			styles = EMPTY_STYLES;
		return this.apply(image, null, styles, false, false);
	}

	/**
	 * Applies the new image/drawable and styles, it is invoked when there is any new field set.
	 *
	 * @param image
	 * @param drawable
	 * @param styles
	 * @param sameImage
	 * @param reset
	 * @return this
	 */
	private DrawablePlane apply(Image<?> image, Drawable drawable, Options styles, boolean sameImage, boolean reset) {
		// Must run on the main thread because drawables, transitions and the shared tempStyles are
		// changed without synchronization.
		Preconditions.checkMainThread();

		// copy options if needed
		if (reset)
			styles = tempStyles.clear();
		else if (!sameImage)
			styles = tempStyles.clear().setAll(defStyles).setAll(styles);

		// lock invalidation from drawable, and combine all operation into only one "invalidateSelf()"
		current.lockInvalidate();

		// whether the new transition should be started right away
		boolean useTransition = !reset && (transition == null || transition.isRunning());

		// replace the transition object unless only styles change and no transition should start
		if (sameImage && !useTransition) {
			/* do nothing */
		} else {
			Transition newTransition = styles.get(ImageStyle.TRANSITION);
			if (newTransition != null)
				newTransition = newTransition.clone();
			if (transition != null)
				transition.stop();
			transition = newTransition;
			if (transition != null) {
				// Stopped first, so start() always begins from the beginning.
				transition.stop();
				if (useTransition) {
					transiting = true;
					transition.start();
				}
			}
		}

		// get animate mode
		animateMode = styles.get(ImageStyle.ANIMATE_MODE);

		// handle new drawable object
		if (!sameImage) {
			// drawable/image members
			Image<?> oldImg = currImage;
			currImage = image;
			watchCat.image = currImage;
			// The old image is closed as soon as it is replaced (its drawable holds its own
			// reference); showing the same image again must not close it.
			if (oldImg != null && oldImg != image)
				oldImg.close();
			if (drawable == null && image != null && image.isDrawable())
				drawable = image.asDrawable(null);

			// transit or recycle only when the shown drawable really changed
			Drawable oldDrawable = current.setCurrent(drawable);
			// An unchanged drawable neither triggers a transition nor gets recycled.
			if (oldDrawable != current.getCurrent()) {
				// transition(transition flag must be set before animate-start)
				if (transition != null) {
					// During a transition, only IMMEDIATE starts the animation now. AFTER_TRANSIT
					// starts it when draw sees the transition finish.
					useTransition = (animateMode == AnimateMode.IMMEDIATE);
					// The old drawable is handed to previous instead of being recycled, so the
					// transition can still draw it.
					savePrevious(oldDrawable); // previous keeps the old drawable during transition
					transiting = true;
					transition.start();
				} else {
					useTransition = (animateMode != AnimateMode.MANUAL);
					if (oldDrawable != null)
						Drawables.detachAndRecycle(oldDrawable);
				}
				if (useTransition)
					current.start();
				else
					current.stop();
			}
		}

		// handle new options
		if (reset || styles.contains(ImageStyle.SCALE)) {
			current.setScale(styles.get(ImageStyle.SCALE));
		}
		if (reset || styles.contains(ImageStyle.MATRIX)) {
			current.setMatrix(styles.get(ImageStyle.MATRIX));
		}
		if (reset || styles.contains(ImageStyle.FOCUS_POINT)) {
			current.setFocus(styles.get(ImageStyle.FOCUS_POINT));
		}
		if (reset || styles.contains(ImageStyle.ROTATION)) {
			current.setRotation(styles.get(ImageStyle.ROTATION));
		}
		if (reset || styles.contains(ImageStyle.BORDER_COLOR)) {
			current.setBorderColor(styles.get(ImageStyle.BORDER_COLOR));
		}
		if (reset || styles.contains(ImageStyle.BORDER_WIDTH)) {
			current.setBorderWidth(styles.get(ImageStyle.BORDER_WIDTH));
		}
		if (reset || styles.contains(ImageStyle.OUTLINE)) {
			Outline outline = styles.get(ImageStyle.OUTLINE);
			if (outline != null)
				outline = outline.clone();
			current.setOutline(outline);
		}
		if (reset || styles.contains(ImageStyle.OUTLINE_MODE)) {
			current.setOutlineMode(styles.get(ImageStyle.OUTLINE_MODE));
		}
		// Applies all the style changes above and redraws once.
		current.unlockAndInvalidate();
		// Cleared after use because setStyle and clearStyle reuse this same object.
		tempStyles.clear();

		// notify and return
		this.onDrawingUpdated();
		return this;
	}

	/**
	 * Invoked after the image or the styles have been updated, subclass can override it
	 * to customize the current image.
	 */
	protected void onDrawingUpdated() {

	}

	/**
	 * @return the drawable currently shown
	 */
	@Override
	public Drawable getDrawable() {
		return current.getCurrent();
	}

	/**
	 * @see ImagePlane#getStyle(ImageStyle)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getStyle(ImageStyle<T> field) {
		if (field == ImageStyle.SCALE) {
			return (T)current.getScale();
		} else if (field == ImageStyle.MATRIX) {
			return (T)current.getMatrix();
		} else if (field == ImageStyle.FOCUS_POINT) {
			return (T)current.getFocus();
		} else if (field == ImageStyle.ROTATION) {
			return (T)Integer.valueOf(current.getRotation());
		} else if (field == ImageStyle.BORDER_COLOR) {
			return (T)Integer.valueOf(current.getBorderColor());
		} else if (field == ImageStyle.BORDER_WIDTH) {
			return (T)Float.valueOf(current.getBorderWidth());

		} else if (field == ImageStyle.TRANSITION) {
			return (T)transition;
		} else if (field == ImageStyle.ANIMATE_MODE) {
			return (T)animateMode;
		} else if (field == ImageStyle.OUTLINE) {
			return (T)current.getOutline();
		} else if (field == ImageStyle.OUTLINE_MODE) {
			return (T)current.getOutlineMode();
		}
		return field.getDefValue();
	}

	/**
	 * @see ImagePlane#setStyle(ImageStyle, Object)
	 */
	@Override
	public <T> DrawablePlane setStyle(ImageStyle<T> field, T value) {
		defStyles.set(field, value);
		tempStyles.clear().set(field, value);
		return this.apply(null, null, tempStyles, true, false);
	}

	/**
	 * @see ImagePlane#clearStyle(ImageStyle)
	 */
	@Override
	public <T> DrawablePlane clearStyle(ImageStyle<T> field) {
		defStyles.remove(field);
		// Passes the field's default value as an explicit style, so the current drawable is reset
		// at once, not just future images.
		return this.apply(null, null, tempStyles.set(field, field.getDefValue()), true, false);
	}

	/**
	 * @see ImagePlane#clear()
	 */
	@Override
	public DrawablePlane clear() {
		defStyles.clear();
		return this.apply(null, null, null, false, true);
	}

	/**
	 * @see ImagePlane#isPlaying()
	 */
	@Override
	public boolean isPlaying() {
		return current.isRunning();
	}

	/**
	 * @see ImagePlane#play()
	 */
	@Override
	public DrawablePlane play() {
		current.start();
		if (previous != null)
			previous.stop();
		return this;
	}

	/**
	 * @see ImagePlane#stop()
	 */
	@Override
	public DrawablePlane stop() {
		current.stop();
		if (previous != null)
			previous.stop();
		return this;
	}


	// ----------------------------------------
	// override methods of Drawable
	// ----------------------------------------

	/**
	 * @see Drawable#draw(Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		StyledDrawable previous = this.previous;
		StyledDrawable current = this.current;
		Transition transition = this.transition;

		// A false result is taken as an unfinished transition, so another frame is requested. On
		// the frame after it finishes, the previous drawable is released and only current is
		// drawn.
		if (transition != null && !transition.draw(canvas, previous, current)) {
			transiting = true;
			invalidateSelf();
		} else {
			if (transiting) {
				transiting = false;
				// The finished transition is dropped, so later draws skip it.
				this.transition = null;
				if (animateMode == AnimateMode.AFTER_TRANSIT)
					current.start();
			}
			if (previous != null)
				Drawables.detachAndRecycle(previous.setCurrent(null));
			current.draw(canvas);
		}
	}

	/**
	 * @see Drawable#setVisible(boolean, boolean)
	 */
	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		// The previous drawable is kept in sync only while a transition is still drawing it.
		if (transition != null && transition.isRunning() && previous != null)
			previous.setVisible(visible, restart);
		return super.setVisible(visible, restart);
	}

	/**
	 * @see Drawable#onBoundsChange(Rect)
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
		if (transition != null && transition.isRunning() && previous != null)
			previous.setBounds(bounds);
		super.onBoundsChange(bounds);
	}

	/**
	 * @see DelegatedDrawable#internalDrawable()
	 */
	@Override
	protected Drawable internalDrawable() {
		return current;
	}

	/**
	 * @see DelegatedDrawable#getCurrent()
	 */
	@Override
	public Drawable getCurrent() {
		return current.getCurrent();
	}


	// ----------------------------------------
	// class methods
	// ----------------------------------------

	/**
	 * Save previous state before going to transit.
	 *
	 * @param oldDrawable
	 */
	private void savePrevious(Drawable oldDrawable) {
		// create StyledDrawable object if needed
		if (previous == null) {
			watchCat.previous = previous = new StyledDrawable();
			previous.setCallback(this);
		}
		previous.lockInvalidate();

		// save previous drawable and format
		Drawables.detachAndRecycle(previous.setCurrent(oldDrawable));
		Outline outline = current.getOutline();
		if (outline != null)
			outline = outline.clone();
		// The current styles are copied so the outgoing image keeps its old look while fading out.
		previous
			.setScale(current.getScale())
			.setRotation(current.getRotation())
			.setMatrix(current.getMatrix())
			.setFocus(current.getFocus())
			.setBorderWidth(current.getBorderWidth())
			.setBorderColor(current.getBorderColor())
			.setOutline(outline, current.getOutlineMode());

		// adjust bounds to make previous drawable uses old image's format
		previous.setBounds(this.getBounds());

		// unlock and invalidate once
		previous.unlockAndInvalidate();
	}


	// ----------------------------------------
	// class methods: Recyclable
	// ----------------------------------------

	/**
	 * @see Recyclable#recycle()
	 */
	@Override
	public void recycle() {
		if (transition != null)
			transition.stop();
		if (previous != null)
			Drawables.detachAndRecycle(previous.setCurrent(null));
		Drawables.detachAndRecycle(current.setCurrent(null));
		// The image is released only here or through the watcher, matching the ownership noted on
		// the class.
		if (currImage != null) {
			currImage.close();
			currImage = null;
		}
	}
}
