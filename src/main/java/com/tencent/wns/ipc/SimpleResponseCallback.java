package com.tencent.wns.ipc;

/**
 * Declares no members; subclasses must implement onError and onResult from ResponseCallback.
 */
public abstract class SimpleResponseCallback extends ResponseCallback
{
}
