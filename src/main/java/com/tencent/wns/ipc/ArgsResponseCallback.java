/*
 * Adapts the generic response callback to one WnsResult supplied at construction. Both the success
 * path and the error path write into that same object and then pass it to handleArgs, so a
 * subclass gets one kind of result either way.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.client.support.WnsErrorMapper;

public abstract class ArgsResponseCallback extends ResponseCallback
{
    private WnsResult args;
    
    public ArgsResponseCallback(WnsResult args)
    {
        this.args = args;
    }

    /**
     * Invoked with the filled result, after a response or an error.
     *
     */
    public abstract void handleArgs(WnsResult result);
    
    @Override
    public final boolean onResult(BaseArgs baseArgs, Bundle rspData)
    {
        try
        {
            args.readFromBundle(rspData);
        }
        catch (OutOfMemoryError e)
        {
            // Running out of memory while reading the bundle is reported as code 528 with its
            // mapped message, and the result still reaches handleArgs.
            args.setErrMsg(WnsErrorMapper.getErrorMessage(528));
            args.setWnsCode(528);
        }
        
        handleArgs(args);
        
        // Always true, so every response is treated as the final one.
        return true;
    }
    
    @Override
    public final void onError(BaseArgs baseArgs, int errorCode)
    {
        args.setErrMsg(WnsErrorMapper.getErrorMessage(errorCode));
        args.setWnsCode(errorCode);
        
        handleArgs(args);
    }
}
