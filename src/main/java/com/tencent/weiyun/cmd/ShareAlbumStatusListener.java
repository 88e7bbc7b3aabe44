/*
 * Watches status changes and calls postClearAll on its CommandManager only when type is 4 and
 * status is 1; subType is ignored.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.StatusListener;

class ShareAlbumStatusListener implements StatusListener {
    
    final CommandManager manager;

    ShareAlbumStatusListener(CommandManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStatusChanged(int type, int subType, int status) {
        if (type == 4 && status == 1) {
            manager.postClearAll();
        }
    }

}
