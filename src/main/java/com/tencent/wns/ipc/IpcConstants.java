/*
 * An empty class that declares no fields or methods.
 */
package com.tencent.wns.ipc;

public class IpcConstants
{
}
