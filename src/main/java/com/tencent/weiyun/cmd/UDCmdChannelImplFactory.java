/*
 * Lazy factory that builds the single UDCmdChannelImpl returned by UDCmdChannelImpl.getInstance;
 * the parameter is ignored.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class UDCmdChannelImplFactory extends LazySingleton<UDCmdChannelImpl, Void> {
    @Override
    protected UDCmdChannelImpl create(Void param) {
        return new UDCmdChannelImpl();
    }
}
