/*
 * Request arguments carrying one flag, stored under "tellServer", which can be both set and read.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展实现类
 */
public final class NotifyArgs extends BaseArgs
{
    public NotifyArgs()
    {
        super();
    }

    public NotifyArgs(Bundle binder)
    {
        super(binder);
    }
    
    public boolean isTellServer()
    {
        // Reads false when the flag was never set.
        return data.getBoolean("tellServer");
    }
    
    public void setTellServer(boolean tellServer)
    {
        data.putBoolean("tellServer", tellServer);
    }
}
