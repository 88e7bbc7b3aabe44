/*
 * Adds nothing to ResponseCallback; subclasses must implement both onError and onResult.
 */
package com.tencent.wns.ipc;

public abstract class AsyncResponseCallback extends ResponseCallback
{
}
