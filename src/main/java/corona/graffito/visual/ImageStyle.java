/*
 * Declares the typed style keys an image plane reads, each with a string token and the value used
 * when the key is unset. SCALE falls back to FIT_CENTER. ROTATION, BORDER_COLOR and BORDER_WIDTH
 * fall back to zero. OUTLINE_MODE falls back to CONTAINER and ANIMATE_MODE to AFTER_TRANSIT.
 * MATRIX, FOCUS_POINT, OUTLINE and TRANSITION default to null, so code reading them must handle
 * null.
 */
package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.PointF;

import corona.graffito.util.Option;

public class ImageStyle<T> extends Option<T> {
    public ImageStyle(String token, T defValue) {
        // Every style passes null as the third Option argument.
        super(token, defValue, null);
    }

    public static final ImageStyle<Scale> SCALE = new ImageStyle<Scale>("G.visual.style.scale", Scale.FIT_CENTER);
    public static final ImageStyle<Matrix> MATRIX = new ImageStyle<Matrix>("G.visual.style.matrix", null);
    public static final ImageStyle<PointF> FOCUS_POINT = new ImageStyle<PointF>("G.visual.style.focus", null);
    public static final ImageStyle<Integer> ROTATION = new ImageStyle<Integer>("G.visual.style.rotate", 0);
    public static final ImageStyle<Integer> BORDER_COLOR = new ImageStyle<Integer>("G.visual.style.border_color", 0);
    public static final ImageStyle<Float> BORDER_WIDTH = new ImageStyle<Float>("G.visual.style.border_width", 0f);
    public static final ImageStyle<Outline> OUTLINE = new ImageStyle<Outline>("G.visual.style.outline", null);
    public static final ImageStyle<Outline.Mode> OUTLINE_MODE = new ImageStyle<Outline.Mode>("G.visual.style.outline_mode", Outline.Mode.CONTAINER);
    public static final ImageStyle<Transition> TRANSITION = new ImageStyle<Transition>("G.visual.style.transition", null);
    public static final ImageStyle<AnimateMode> ANIMATE_MODE = new ImageStyle<AnimateMode>("G.visual.style.animate_mode", AnimateMode.AFTER_TRANSIT);
}
