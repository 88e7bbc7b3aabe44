/*
 * Lazy factory that builds the single WnsClientProxy returned by WnsClientProxy.getInstance; the
 * parameter is ignored.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class WnsClientProxyFactory extends LazySingleton<WnsClientProxy, Void> {

    @Override
    protected WnsClientProxy create(Void param) {
        return new WnsClientProxy();
    }

}
