/*
 * Callback that is handed the Graffito instance so it can apply changes to it.
 */
package corona.graffito;

public interface Patch {

    void applyPatch(Graffito graffito);

}
