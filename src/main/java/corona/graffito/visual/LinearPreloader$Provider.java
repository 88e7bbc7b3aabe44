package corona.graffito.visual;

import corona.graffito.load.LoadBuilder;

import java.util.List;

/**
 * Adds the loads for one position to result. It may add none.
 */
public interface LinearPreloader$Provider {
    public void onListPreload(List<LoadBuilder<?>> result, int position);
}
