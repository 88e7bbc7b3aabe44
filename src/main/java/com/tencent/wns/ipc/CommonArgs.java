/*
 * Argument holder with no keys of its own, only the sequence number inherited from BaseArgs.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展实现类
 */
public final class CommonArgs extends BaseArgs
{
    public CommonArgs()
    {
        super();
    }

    public CommonArgs(Bundle binder)
    {
        super(binder);
    }
}
