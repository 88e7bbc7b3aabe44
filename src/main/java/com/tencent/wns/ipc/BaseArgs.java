/*
 * Wraps a Bundle that carries request arguments; subclasses read and write typed keys in it, and
 * getBundle hands out that live bundle itself.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

/**
 * WNS Service扩展基类
 */
public abstract class BaseArgs
{
    protected Bundle data;
    
    public BaseArgs()
    {
        data = new Bundle(getClass().getClassLoader());
    }
    
    public BaseArgs(Bundle data)
    {
        this();
        // Sets the class loader on the caller's bundle before copying its entries in.
        data.setClassLoader(getClass().getClassLoader());
        mergeFrom(data);
    }
    
    public void mergeFrom(Bundle data)
    {
        this.data.putAll(data);
    }
    
    public Bundle getBundle()
    {
        return data;
    }
    
    public void setSeqNo(int seqNo)
    {
        data.putInt("seqNo", seqNo);
    }
    
    public int getSeqNo()
    {
        // Returns 0 when no sequence number was set.
        return data.getInt("seqNo");
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "." + data.toString();
    }
}
