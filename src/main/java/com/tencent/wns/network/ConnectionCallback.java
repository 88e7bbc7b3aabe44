/*
 * Callback contract through which a connection reports start, disconnection, connection changes,
 * received packets, per-sequence send results and status changes; every handler returns a boolean.
 */
package com.tencent.wns.network;

public interface ConnectionCallback
{

    public abstract boolean onStart();
    public abstract boolean onDisconnected();    
    public abstract boolean onConnectionChanged(boolean newState, int connType);
    public abstract boolean onDataReceived(byte[] vPacket);
    public abstract boolean onSendFailed(int nSeq);
    public abstract boolean onSendComplete(int nSeq);
    public abstract boolean onSendTimeout(int nSeq);    
    public abstract boolean onStatusChanged(int connStatus, int nReason);
}
