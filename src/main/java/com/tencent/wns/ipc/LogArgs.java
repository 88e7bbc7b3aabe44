/*
 * Argument holder with no keys beyond the BaseArgs sequence number.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

public final class LogArgs extends BaseArgs
{
    public LogArgs()
    {
        super();
    }

    public LogArgs(Bundle binder)
    {
        super(binder);
    }
}
