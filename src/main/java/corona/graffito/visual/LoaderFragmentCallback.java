/*
 * Removes the FragmentManager carried by the message from LoaderFragment's pending map and reports
 * the message as handled.
 */
package corona.graffito.visual;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;

final class LoaderFragmentCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        LoaderFragment.gPendingMap.remove((FragmentManager) msg.obj);
        return true;
    }
}
