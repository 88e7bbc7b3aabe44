/*
 * Write-only argument holder: it stores a result code under "resultCode" and the error message as
 * raw bytes under "errMsg".
 */
package com.tencent.wns.ipc;

/**
 * WNS Service扩展实现类，用于返回结果，包括resultCode, errMsg
 */
public final class ResultArgs extends BaseArgs
{
    public void setResultCode(int resultCode)
    {
        data.putInt("resultCode", resultCode);
    }
    
    public void setErrMsg(byte[] errMsg)
    {
        data.putByteArray("errMsg", errMsg);
    }
}
