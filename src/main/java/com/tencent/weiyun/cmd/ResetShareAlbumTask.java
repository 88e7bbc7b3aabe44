/*
 * When run, calls reset on the WeiyunNative singleton, with no request data and no callback.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunNative;

class ResetShareAlbumTask implements Runnable {
    
    final CommandManager manager;

    ResetShareAlbumTask(CommandManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        WeiyunNative.getInstance().reset();
    }

}
