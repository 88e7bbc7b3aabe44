/*
 * Argument holder that adds no keys to BaseArgs and can wrap any incoming bundle as it is.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展实现类
 */
public final class DefaultArgs extends BaseArgs
{
    public DefaultArgs()
    {
        super();
    }
    
    public DefaultArgs(Bundle binder)
    {
        super(binder);
    }
}
