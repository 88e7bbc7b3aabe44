/*
 * Lets a drawable supply its own outline paint; NaturalDrawer forwards begin, end and clean calls
 * here.
 */
package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public interface Outlineable {
    public Paint beginOutline(Matrix matrix, RectF bounds);

    public void endOutline(Paint paint);

    public void cleanOutline();
}
