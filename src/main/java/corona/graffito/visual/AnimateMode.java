package corona.graffito.visual;

/**
 * The mode how the image animates should do when transition finished.
 */
public enum AnimateMode {
	/**
	 * The image animates should be started and stopped manually.
	 */
	MANUAL,

	/**
	 * The image animates should start after transition is finished.
	 */
	AFTER_TRANSIT,

	/**
	 * The image animates should start immediately, even during transition is running.
	 */
	IMMEDIATE;
}
