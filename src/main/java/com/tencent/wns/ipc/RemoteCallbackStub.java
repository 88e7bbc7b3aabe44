/*
 * Server-side Binder base for IRemoteCallback. The constructor registers the object under its
 * descriptor, so asInterface returns the object itself within the same process. For any other
 * binder it wraps that binder in a RemoteCallbackProxy. Incoming transaction 1 is unpacked into a
 * Bundle and passed to the subclass's onCallback.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteCallbackStub extends Binder implements IRemoteCallback {
    public RemoteCallbackStub()
    {
        attachInterface(this, "com.tencent.wns.ipc.IRemoteCallback");
    }

    public static IRemoteCallback asInterface(IBinder binder)
    {
        if(binder == null)
            return null;
        // A local interface exists only when the binder lives in this process, which lets calls
        // skip parceling.
        IInterface localInterface = binder.queryLocalInterface("com.tencent.wns.ipc.IRemoteCallback");
        if(localInterface != null && (localInterface instanceof IRemoteCallback))
            return (IRemoteCallback)localInterface;
        else
            return new RemoteCallbackProxy(binder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        Bundle bundle;
        switch(code)
        {
        // IBinder.INTERFACE_TRANSACTION: the reply carries just the descriptor, so callers can ask
        // which interface the binder implements.
        case 1598968902: 
            reply.writeString("com.tencent.wns.ipc.IRemoteCallback");
            return true;

        case 1:
            data.enforceInterface("com.tencent.wns.ipc.IRemoteCallback");
            // A leading int of 0 marks a null bundle; any other value means a Bundle follows.
            // Senders must write this same layout.
            if(data.readInt() != 0)
                bundle = (Bundle)Bundle.CREATOR.createFromParcel(data);
            else
                bundle = null;
            onCallback(bundle);
            reply.writeNoException();
            return true;
        }
        // Any other code falls back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
