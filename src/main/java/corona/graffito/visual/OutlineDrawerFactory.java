/*
 * Plugs custom outline drawers into OutlineDrawers for the drawables a factory accepts.
 */
package corona.graffito.visual;

import android.graphics.drawable.Drawable;

public interface OutlineDrawerFactory {
    public boolean accept(Drawable drawable);

    public OutlineDrawer createDrawer(Drawable drawable);
}
