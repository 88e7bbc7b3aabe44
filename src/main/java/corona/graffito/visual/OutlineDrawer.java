/*
 * Supplies a paint that fills an outline with a drawable's look: begin returns it, end undoes
 * per-draw changes, clean drops cached resources.
 */
package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public interface OutlineDrawer {
    public Paint beginOutlineOf(Drawable drawable, Matrix matrix, RectF bounds);

    public void endOutlineOf(Drawable drawable, Paint paint);

    public void cleanOutlineOf(Drawable drawable);
}
