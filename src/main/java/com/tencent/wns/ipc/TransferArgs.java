/*
 * Carries the arguments of one data transfer request: the account, command, compression flag,
 * timeout, retry settings, TLV flag, priority, token and payload bytes. Only the command, timeout
 * and payload can be set here; the other keys come from a bundle passed to the constructor, and
 * each getter reads its key directly from the shared bundle.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展实现类
 */
public final class TransferArgs extends BaseArgs
{
    public TransferArgs()
    {
        super();
    }

    public TransferArgs(Bundle binder)
    {
        super(binder);
    }
    
    @Override
    public String toString()
    {
        // Prints only whether a payload is present, not its bytes, and leaves out the token.
        return new StringBuilder().append("TransferArgs [uin=").append(getAccountUin()).append(", command=").append(getCommand()).append(", needCompress=").append(isNeedCompress())
                .append(", timeout=").append(getTimeout()).append(", retryFlag=").append(getRetryFlag()).append(", retryCount=").append(getRetryCount())
                .append(", retryPkgId=").append(getRetryPkgId()).append(", isTlv=").append(isTlvFlag()).append(",priority=").append(getPriority()).append(", bizData=")
                .append(getBusiData() != null).append("]").toString();
    }
    
    public long getAccountUin()
    {
        return data.getLong("accountUin");
    }
    
    public String getCommand()
    {
        return data.getString("command");
    }
    
    public void setCommand(String command)
    {
        data.putString("command", command);
    }
    
    public boolean isNeedCompress()
    {
        // A missing boolean key reads as false, a missing number as 0, and a missing string or
        // array as null.
        return data.getBoolean("needCompress");
    }
    
    public int getTimeout()
    {
        return data.getInt("timeout");
    }
    
    public void setTimeout(int timeout)
    {
        data.putInt("timeout", timeout);
    }
    
    public int getRetryFlag()
    {
        return data.getInt("retryFlag");
    }
    
    public int getRetryCount()
    {
        return data.getInt("retryCount");
    }
    
    public long getRetryPkgId()
    {
        // Stored as a long, so the value must be put into the bundle with putLong, or it reads
        // back as 0.
        return data.getLong("retryPkgId");
    }
    
    public boolean isTlvFlag()
    {
        return data.getBoolean("tlvFlag");
    }
    
    public byte[] getBusiData()
    {
        return data.getByteArray("busiData");
    }
    
    public void setBusiData(byte[] busiData)
    {
        data.putByteArray("busiData", busiData);
    }
    
    public byte getPriority()
    {
        // Stored as a single byte, so the key must be written with putByte; a value written as any
        // other type reads as 0.
        return data.getByte("priority");
    }
    
    public byte[] getToken()
    {
        return data.getByteArray("token");
    }
}
