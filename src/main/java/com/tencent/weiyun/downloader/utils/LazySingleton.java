/*
 * Lazily creates one instance with double-checked locking on a volatile field. The argument is
 * used only by the first successful create call and ignored afterwards. A null result is retried
 * on the next get.
 */
package com.tencent.weiyun.downloader.utils;

@SuppressWarnings("WeakerAccess")
public abstract class LazySingleton<T, P> {
    private volatile T instance;

    protected abstract T create(P args);

    public final T get(P args) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(args);
                }
            }
        }
        return instance;
    }
}
