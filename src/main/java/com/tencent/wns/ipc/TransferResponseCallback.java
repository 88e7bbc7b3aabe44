/*
 * Turns the raw response bundle into a TransferResult and passes it, together with the request's
 * TransferArgs, to handleTransfer. The return value of onResult says whether this is the last
 * response for the request.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

public abstract class TransferResponseCallback extends ResponseCallback
{
    public abstract void handleTransfer(TransferArgs args, TransferResult result);
    
    @Override
    public final boolean onResult(BaseArgs baseArgs, Bundle rspData)
    {
        TransferResult result = null;
        try
        {
            result = new TransferResult(rspData);
        }
        catch (OutOfMemoryError e)
        {
            // Do nothing.
        }

        // If parsing ran out of memory, a fresh result is built with TLV turned off and code 528.
        if (result == null)
        {
            // out of memory error.
            result = new TransferResult();
            result.setTlv(false);
            result.setWnsCode(528);
        }
        
        // The request arguments must be TransferArgs, or this cast throws ClassCastException.
        TransferArgs args = (TransferArgs) baseArgs;
        
        // Afterwards, a TLV result with more data pending returns false and keeps the request
        // open; any other result returns true.
        handleTransfer(args, result);

        // A TLV result is finished only when no further data follows.
        return result.isTlv() ? !result.isHasNext() : true;
    }
    
    @Override
    public final void onError(BaseArgs baseArgs, int errorCode)
    {
        TransferResult result = new TransferResult();
        // Only the code is set; TLV and every other field keep the TransferResult defaults.
        result.setWnsCode(errorCode);

        TransferArgs args = (TransferArgs) baseArgs;
        handleTransfer(args, result);
    }
}
