/*
 * Lazily creates the shared CommandManager through LazySingleton, using its no-argument
 * constructor and no input.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class ShareAlbumManagerFactory extends LazySingleton<CommandManager, Void> {

    @Override
    protected CommandManager create(Void input) {
        return new CommandManager();
    }

}
