/*
 * Request arguments from which only the login type is read, under the key "login.type".
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展实现类
 */
public final class LoginArgs extends BaseArgs
{
    public LoginArgs()
    {
        super();
    }

    public LoginArgs(Bundle binder)
    {
        super(binder);
    }
    
    public int getLoginType()
    {
        // Returns 0 when the key is absent.
        return data.getInt("login.type");
    }
}
