/*
 * Draws a circle centred in the bounds with the shorter side as its diameter, and reports the same
 * value for width and height.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The outline of circle shape.
 */
public class CircleOutline implements Outline {
	/**
	 * @see Outline#draw(Canvas, RectF, Paint)
	 */
	@Override
	public void draw(Canvas canvas, RectF bounds, Paint paint) {
		canvas.drawCircle(bounds.centerX(), bounds.centerY(),
			Math.min(bounds.width(), bounds.height()) / 2, paint);
	}

	/**
	 * @see Outline#getWidth(int, int)
	 */
	@Override
	public int getWidth(int minWidth, int minHeight) {
		int width;
		// The smaller of two positive minimums wins, otherwise the positive one; (100, 60) gives
		// 60, (100, 0) gives 100, (0, 60) gives 60.
		if (minWidth > 0) {
			if (minHeight <= 0)
				width = minWidth;
			else
				width = Math.min(minWidth, minHeight);
		} else {
			width = minHeight;
		}
		return width;
	}

	/**
	 * @see Outline#getHeight(int, int)
	 */
	@Override
	public int getHeight(int minWidth, int minHeight) {
		return getWidth(minWidth, minHeight);
	}

	@Override
	public Outline clone() {
		return new CircleOutline();
	}
}
