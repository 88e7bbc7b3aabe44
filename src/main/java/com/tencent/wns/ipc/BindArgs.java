/*
 * Request arguments holding a bind flag and a uid under the keys "bind" and "uid" of the shared
 * bundle.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展实现类
 */
public final class BindArgs extends BaseArgs
{
    public BindArgs()
    {
        super();
    }
    
    public BindArgs(Bundle binder)
    {
        super(binder);
    }
    
    public boolean isBind()
    {
        // Reads false when the key is absent.
        return data.getBoolean("bind");
    }
    
    public void setBind(boolean bind)
    {
        data.putBoolean("bind", bind);
    }
    
    public void setUid(String uid)
    {
        data.putString("uid", uid);
    }

    public String getUid()
    {
        return data.getString("uid");
    }
}
