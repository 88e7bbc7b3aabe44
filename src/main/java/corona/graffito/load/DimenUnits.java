/*
 * Converts a load size from a unit to pixels, with separate methods for the horizontal and
 * vertical axis; PX returns values unchanged.
 */
package corona.graffito.load;

import android.content.Context;

/**
 * Units of load sizes, converted to pixels along the x or y axis.
 */
public enum DimenUnits {
    PX {
        @Override
        public int X(Context context, int value) {
            return value;
        }

        @Override
        public int Y(Context context, int value) {
            return value;
        }
    };

    public abstract int X(Context context, int value);

    public abstract int Y(Context context, int value);
}
