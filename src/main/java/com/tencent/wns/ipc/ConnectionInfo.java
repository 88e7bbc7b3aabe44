/*
 * Exposes a connection's details through the WnsResult fields: priority comes from the wns code,
 * flag from the biz code, name from the error message and timeout from the error code.
 */
package com.tencent.wns.ipc;

import com.tencent.wns.client.inte.IWnsConnection;
import com.tencent.wns.client.inte.IWnsConnectionDetail;

/**
 * wns长连接信息
 */
public final class ConnectionInfo extends WnsResult implements IWnsConnection, IWnsConnectionDetail
{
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
        return new StringBuilder().append(getClass().getSimpleName()).append("[").append(super.toString()).append("]").toString();
    }
}
