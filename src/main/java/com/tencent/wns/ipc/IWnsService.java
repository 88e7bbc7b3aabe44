/*
 * Binder contract of the WNS service: status and connection queries, ticket and config access, and
 * sending of bundles and commands. WnsServiceStub assigns each method a transaction code from 1 to
 * 17 and unpacks arguments in declaration order. Map results travel through Parcel.writeMap, so
 * their keys and values must be types a Parcel can write.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.Map;

public interface IWnsService
    extends IInterface
{
    public abstract Map getAllConfigs()
        throws RemoteException;

    public abstract Map getAllTickets()
        throws RemoteException;

    public abstract A2Ticket getA2Ticket(String key)
        throws RemoteException;

    public abstract B2Ticket getB2Ticket(long uin)
        throws RemoteException;

    public abstract int getStatus(String key)
        throws RemoteException;

    public abstract int getStatusCode()
        throws RemoteException;

    public abstract Map getTickets(String keys[])
        throws RemoteException;

    public abstract long getUin()
        throws RemoteException;

    public abstract String getUserId()
        throws RemoteException;

    public abstract boolean checkFeature(String feature)
        throws RemoteException;

    public abstract boolean isConnected()
        throws RemoteException;

    public abstract int sendBundle(Bundle bundle)
        throws RemoteException;

    /**
     * The callback is passed as a binder and may be null. The returned int is written straight
     * back to the caller.
     */
    public abstract int sendRequest(int command, Bundle bundle, IRemoteCallback callback)
        throws RemoteException;

    public abstract void setConfig(String key, String value)
        throws RemoteException;

    public abstract void setState(long uin, boolean enabled)
        throws RemoteException;

    /**
     * Carries one int more than the two-argument form; the stub serves it as transaction 4 and the
     * shorter form as 5.
     */
    public abstract void setState(long uin, boolean enabled, int value)
        throws RemoteException;

    /**
     * Arguments cross the binder as a string, two longs, then the flag as an int, in that order.
     */
    public abstract int updateTicket(String key, long firstValue, long secondValue, boolean flag)
        throws RemoteException;
}
