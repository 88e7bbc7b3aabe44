/*
 * Contract for the outcome of a request: onResult receives the response bundle and onError
 * receives a numeric error code.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;

public abstract class ResponseCallback
{
    public abstract void onError(BaseArgs params, int code);
    
    public abstract boolean onResult(BaseArgs params, Bundle rspData);
}
