/*
 * Server-side Binder base for IWnsService. onTransact reads each transaction's arguments from the
 * Parcel in a fixed order and calls the matching abstract method, which a subclass implements. It
 * then writes writeNoException followed by any result. The constructor registers the object under
 * the interface descriptor, so asInterface can return the local object in-process and wrap other
 * binders in WnsServiceProxy. Whoever writes these parcels must use exactly the read order below,
 * or later fields will be misread.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.Map;

public abstract class WnsServiceStub extends Binder implements IWnsService {
    public WnsServiceStub()
    {
        attachInterface(this, "com.tencent.wns.ipc.IWnsService");
    }

    /**
     * A null binder gives null. A same-process binder whose local interface is an IWnsService is
     * returned directly. Any other binder is wrapped in a WnsServiceProxy.
     */
    public static IWnsService asInterface(IBinder binder)
    {
        if(binder == null)
            return null;
        IInterface localInterface = binder.queryLocalInterface("com.tencent.wns.ipc.IWnsService");
        if(localInterface != null && (localInterface instanceof IWnsService))
            return (IWnsService)localInterface;
        else
            return new WnsServiceProxy(binder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        A2Ticket a2Ticket;
        Bundle bundle;
        Bundle requestBundle;
        int result;
        boolean flag;
        boolean connected;
        boolean featureEnabled;
        String key;
        String value;
        String userId;
        Map map;
        B2Ticket b2Ticket;
        IRemoteCallback callback;
        switch(code)
        {
        // IBinder.INTERFACE_TRANSACTION: the reply carries only the descriptor string.
        case 1598968902: 
            reply.writeString("com.tencent.wns.ipc.IWnsService");
            return true;

        case 1:
            // enforceInterface consumes the descriptor token at the head of the parcel and throws
            // SecurityException on a mismatch. Each case therefore calls it before reading any
            // arguments.
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            connected = isConnected();
            reply.writeNoException();
            // Booleans travel as int 1 or 0.
            reply.writeInt(connected ? 1 : 0);
            return true;

        case 2:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            // The order is the command int, then a presence int (0 for a null bundle), then the
            // Bundle if present, then the callback binder.
            int command = data.readInt();
            if(data.readInt() != 0)
                requestBundle = (Bundle)Bundle.CREATOR.createFromParcel(data);
            else
                requestBundle = null;
            // A null binder yields a null callback. A same-process callback is called directly,
            // and a remote one goes through a proxy.
            callback = RemoteCallbackStub.asInterface(data.readStrongBinder());
            result = sendRequest(command, requestBundle, callback);
            reply.writeNoException();
            reply.writeInt(result);
            return true;

        case 3:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            if(data.readInt() != 0)
                bundle = (Bundle)Bundle.CREATOR.createFromParcel(data);
            else
                bundle = null;
            // Uses the same presence-int convention as case 2.
            result = sendBundle(bundle);
            reply.writeNoException();
            reply.writeInt(result);
            return true;

        case 4:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            // The three-argument setState reads the uin, the enabled flag as an int, then the
            // extra int. Reading that int inline in the call keeps it after the flag.
            long stateUin = data.readLong();
            if(data.readInt() != 0)
                flag = true;
            else
                flag = false;
            setState(stateUin, flag, data.readInt());
            reply.writeNoException();
            return true;

        case 5:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            long uin = data.readLong();
            if(data.readInt() != 0)
                flag = true;
            else
                flag = false;
            // Same layout as case 4 without the trailing int.
            setState(uin, flag);
            reply.writeNoException();
            return true;

        case 6:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            key = data.readString();
            value = data.readString();
            // readString gives null where the sender wrote a null string, so both arguments may be
            // null.
            setConfig(key, value);
            reply.writeNoException();
            return true;

        case 7:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            a2Ticket = getA2Ticket(data.readString());
            reply.writeNoException();
            // A nullable ticket is sent as int 1 followed by its own parcel form, or as a lone 0.
            // The flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
            if(a2Ticket != null)
            {
                reply.writeInt(1);
                a2Ticket.writeToParcel(reply, 1);
            } else
            {
                reply.writeInt(0);
            }
            return true;

        case 8:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            // createStringArray returns null when the sender wrote a negative length, so
            // getTickets may receive null.
            String keys[] = data.createStringArray();
            map = getTickets(keys);
            reply.writeNoException();
            // The returned map is written as is; its entries must be types Parcel can write.
            reply.writeMap(map);
            return true;

        case 9:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            map = getAllTickets();
            reply.writeNoException();
            reply.writeMap(map);
            return true;

        case 10:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            b2Ticket = getB2Ticket(data.readLong());
            reply.writeNoException();
            if(b2Ticket != null)
            {
                reply.writeInt(1);
                b2Ticket.writeToParcel(reply, 1);
            } else
            {
                reply.writeInt(0);
            }
            return true;

        case 11:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            result = getStatusCode();
            reply.writeNoException();
            reply.writeInt(result);
            return true;

        case 12:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            map = getAllConfigs();
            reply.writeNoException();
            reply.writeMap(map);
            return true;

        case 13:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            String ticketKey = data.readString();
            long firstValue = data.readLong();
            long secondValue = data.readLong();
            if(data.readInt() != 0)
                flag = true;
            else
                flag = false;
            // The order is key, first long, second long, then the flag int; the int result goes
            // back to the caller.
            result = updateTicket(ticketKey, firstValue, secondValue, flag);
            reply.writeNoException();
            reply.writeInt(result);
            return true;

        case 14:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            // Status for the key read from the parcel, returned as an int.
            result = getStatus(data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            return true;

        case 15:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            key = data.readString();
            featureEnabled = checkFeature(key);
            reply.writeNoException();
            reply.writeInt(featureEnabled ? 1 : 0);
            return true;

        case 16:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            long currentUin = getUin();
            reply.writeNoException();
            // The uin is written as a long; case 17 writes the user id as a string, which may be
            // null.
            reply.writeLong(currentUin);
            return true;

        case 17:
            data.enforceInterface("com.tencent.wns.ipc.IWnsService");
            userId = getUserId();
            reply.writeNoException();
            reply.writeString(userId);
            return true;
        }
        // Unlisted codes go to Binder's default handling, which reports them as not handled.
        return super.onTransact(code, data, reply, flags);
    }
}
