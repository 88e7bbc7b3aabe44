/*
 * Receives the lifecycle events of one load, identified by job serial and source object.
 */
package corona.graffito.load;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

public interface LoadObserver {

    void onLoadStarted(long serial, Object source);

    void onLoadProgress(long serial, Object source, Object data, float progress, float total, DataUnit unit);

    void onLoadFailed(long serial, Object source, Throwable e);

    void onLoadCompleted(long serial, Object source, Image<?> image, DataFrom from);

    void onLoadCancelled(long serial, Object source);

}
