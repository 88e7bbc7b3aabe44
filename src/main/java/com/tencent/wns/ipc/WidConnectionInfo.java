/*
 * Uses the same field mapping over WnsResult as ConnectionInfo: priority from the wns code, flag
 * from the biz code, name from the error message and timeout from the error code. It also adds a
 * wid, read as a long.
 */
package com.tencent.wns.ipc;

import com.tencent.wns.client.inte.IWidConnection;

/**
 * wid表示的连接信息
 */
public final class WidConnectionInfo extends WnsResult implements IWidConnection
{
    public long getWid()
    {
        // Returns 0 when no wid key is present.
        return data.getLong("wid");
    }
    
    @Override
    public int getPriority()
    {
        return getWnsCode();
    }
    
    @Override
    public int getFlag()
    {
        return getBizCode();
    }
    
    @Override
    public String getName()
    {
        return getErrMsg();
    }
    
    @Override
    public int getTimeout()
    {
        return getErrorCode();
    }
    
    @Override
    public String toString()
    {
        return new StringBuilder().append(getClass().getSimpleName()).append("[").append(super.toString()).append(", wid=").append(getWid()).append("]")
                .toString();
    }
}
