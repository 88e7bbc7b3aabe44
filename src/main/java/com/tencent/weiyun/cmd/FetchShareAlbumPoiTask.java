/*
 * Sends a batch of WeiyunPOI entries to WeiyunNative's fetchShareAlbumPoi when run, along with the
 * callback that receives the reply.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;
import com.tencent.weiyun.callback.ShareAlbumPoiCallback;
import com.tencent.weiyun.data.WeiyunPOI;

class FetchShareAlbumPoiTask implements Runnable {

    final CommandManager manager;
    final WeiyunPOI[] poiList;
    final ShareAlbumPoiCallback callback;

    FetchShareAlbumPoiTask(CommandManager manager, WeiyunPOI[] poiList,
            ShareAlbumPoiCallback callback) {
        this.manager = manager;
        this.poiList = poiList;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The array reference is passed as stored, so edits the caller makes before run are
        // visible.
        WeiyunNative.getInstance().fetchShareAlbumPoi(poiList, callback);
    }

}
