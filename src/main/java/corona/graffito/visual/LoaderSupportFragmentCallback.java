/*
 * Removes the support FragmentManager carried by the message from LoaderSupportFragment's pending
 * map and reports the message as handled.
 */
package corona.graffito.visual;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

final class LoaderSupportFragmentCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        LoaderSupportFragment.gPendingMap.remove((FragmentManager) msg.obj);
        return true;
    }
}
