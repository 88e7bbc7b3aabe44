/*
 * Outline shaped as a rounded rectangle that fills the bounds and reports the size it is given
 * unchanged. Radii are either fixed or a fraction of the bounds.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectOutline implements Outline {
    final float value;

    final boolean relative;

    public RoundRectOutline(float value) {
        this(value, false);
    }

    public RoundRectOutline(float value, boolean relative) {
        this.value = value;
        this.relative = relative;
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, Paint paint) {
        if (relative) {
            // Relative radii are fractions of the bounds: value 0.5 on 200x100 gives rx 100 and ry
            // 50, which makes an ellipse.
            canvas.drawRoundRect(bounds, bounds.width() * value, bounds.height() * value, paint);
        } else {
            // Absolute mode uses the same value in pixels for both radii, whatever the bounds.
            canvas.drawRoundRect(bounds, value, value, paint);
        }
    }

    @Override
    public int getWidth(int width, int height) {
        return width;
    }

    @Override
    public int getHeight(int width, int height) {
        return height;
    }

    @Override
    public Outline clone() {
        // Both fields are final, so a clone is simply a new instance with the same values.
        return new RoundRectOutline(value, relative);
    }
}
