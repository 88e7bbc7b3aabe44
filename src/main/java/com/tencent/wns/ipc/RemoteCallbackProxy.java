/*
 * Binder proxy. onCallback writes the interface token and the Bundle into a Parcel, then makes a
 * blocking transact with code 1 to the remote IRemoteCallback.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of IRemoteCallback in another process; writes what RemoteCallbackStub reads.
 */
class RemoteCallbackProxy implements IRemoteCallback
{
    private IBinder remote;

    RemoteCallbackProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public void onCallback(Bundle args) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.tencent.wns.ipc.IRemoteCallback");
            // A leading int tells the receiver whether a Bundle follows: 1 when one is present, 0
            // for null.
            if (args != null)
            {
                data.writeInt(1);
                args.writeToParcel(data, 0);
            }
            else
            {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            // Rethrows here any exception the remote side wrote into the reply.
            reply.readException();
        }
        finally
        {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
