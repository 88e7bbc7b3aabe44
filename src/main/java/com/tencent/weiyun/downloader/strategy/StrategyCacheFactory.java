/*
 * Lazy factory that builds the single StrategyCache, ignoring its Void argument.
 */
package com.tencent.weiyun.downloader.strategy;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class StrategyCacheFactory extends LazySingleton<StrategyCache, Void> {
    @Override
    protected StrategyCache create(Void args) {
        return new StrategyCache();
    }
}
