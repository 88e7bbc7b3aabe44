/*
 * Single-method contract for objects that can be told to recycle.
 */
package corona.graffito.visual;

public interface Recyclable {
    public void recycle();
}
