/*
 * Request arguments from which only the "push_enable" flag is read.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展实现类
 */
public final class PushArgs extends BaseArgs
{
    public PushArgs()
    {
        super();
    }
    
    public PushArgs(Bundle binder)
    {
        super(binder);
    }
    
    public boolean isPushEnable()
    {
        // Reads false when the key is absent.
        return data.getBoolean("push_enable");
    }
}
