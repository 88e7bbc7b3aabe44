/*
 * Describes a shape that is filled with a supplied paint inside given bounds, reports the width
 * and height it occupies for a size, and can be cloned.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface Outline extends Cloneable {
    public void draw(Canvas canvas, RectF bounds, Paint paint);

    public int getWidth(int width, int height);

    public int getHeight(int width, int height);

    public Outline clone();

    enum Mode {
        CONTAINER,

        IMAGE,

        AUTOMATIC
    }
}
