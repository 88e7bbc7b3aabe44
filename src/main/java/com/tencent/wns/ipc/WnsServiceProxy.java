/*
 * Client-side Binder proxy for IWnsService: each method packs its arguments into a Parcel, sends
 * them to the remote object under a fixed transaction code and unpacks the reply. Every call
 * follows the same order: write the interface token, write the arguments, transact, call
 * readException so that a failure thrown on the remote side is rethrown here, then read the
 * result. Transaction codes 1 to 17 and the order of the written values must match the receiving
 * side exactly, because a Parcel carries no field names. Both parcels are recycled in finally
 * blocks, so they return to the pool even when a call throws.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.Map;

class WnsServiceProxy implements IWnsService
{
    /**
     * Binder of the remote service; every call goes through it, and asBinder returns it unchanged.
     */
    private IBinder remote;
    
    WnsServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }
    
    @Override
    public IBinder asBinder()
    {
        return remote;
    }
    
    @Override
    public boolean isConnected() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            // Flag 0 makes the call synchronous, so this thread blocks until the remote side
            // replies; a dead remote process surfaces as RemoteException.
            remote.transact(1, data, reply, 0);
            // Must come before the result is read, because it throws if the reply carries an
            // exception instead of data.
            reply.readException();
            // The remote side sends the boolean as an int, and any nonzero value reads as true.
            return reply.readInt() == 0 ? false : true;
        }
        finally
        {
            reply.recycle();
            // The result has already been read before finally runs, so recycling here does not
            // lose it.
            data.recycle();
        }
    }
    
    @Override
    public int sendRequest(int serviceCmd, Bundle data, IRemoteCallback cb) throws RemoteException
    {
        Parcel parcelData = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcelData.writeInterfaceToken(IWnsService.class.getName());
            parcelData.writeInt(serviceCmd);
            // A marker int comes before the bundle so the receiver can tell a null bundle (0) from
            // a present one (1).
            if (data != null)
            {
                parcelData.writeInt(1);
                // The bundle's contents are written inline, directly after the marker.
                data.writeToParcel(parcelData, 0);
            }
            else
            {
                parcelData.writeInt(0);
            }
            // A null callback is sent as a null binder, so no callback object crosses the process
            // boundary.
            parcelData.writeStrongBinder(cb != null ? cb.asBinder() : null);
            remote.transact(2, parcelData, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            parcelData.recycle();
        }
    }
    
    @Override
    public int sendBundle(Bundle data) throws RemoteException
    {
        Parcel parcelData = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            parcelData.writeInterfaceToken(IWnsService.class.getName());
            // Uses the same null marker as sendRequest, but no command or callback follows it.
            if (data != null)
            {
                parcelData.writeInt(1);
                data.writeToParcel(parcelData, 0);
            }
            else
            {
                parcelData.writeInt(0);
            }
            remote.transact(3, parcelData, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            parcelData.recycle();
        }
    }
    
    @Override
    public void setState(long sid, boolean isSpeedAuto, int speed) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            data.writeLong(sid);
            // Booleans travel as 1 or 0; sid, flag and speed must be read back in this order.
            data.writeInt(isSpeedAuto ? 1 : 0);
            data.writeInt(speed);
            remote.transact(4, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public void setState(long sid, boolean enable) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            data.writeLong(sid);
            data.writeInt(enable ? 1 : 0);
            // Code 5 separates this overload from the three-argument setState on code 4, even
            // though both begin with sid.
            remote.transact(5, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public void setConfig(String key, String value) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            // writeString accepts null, so a null key or value arrives as null.
            data.writeString(key);
            data.writeString(value);
            remote.transact(6, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public A2Ticket getA2Ticket(String uin) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        A2Ticket ticket = null;
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            data.writeString(uin);
            remote.transact(7, data, reply, 0);
            reply.readException();
            // A leading nonzero int means a ticket follows; 0 leaves the result null.
            if (reply.readInt() != 0)
            {
                // CREATOR reads the ticket's fields straight from the reply, so it must match the
                // way the remote side wrote them.
                ticket = (A2Ticket) A2Ticket.CREATOR.createFromParcel(reply);
            }
            return ticket;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public Map getTickets(String[] uins) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            // A null array is written as length -1 and reaches the receiver as null.
            data.writeStringArray(uins);
            remote.transact(8, data, reply, 0);
            reply.readException();
            // Passing this class's loader lets readHashMap rebuild app-defined Parcelable values
            // in the map, which the default loader may not find.
            return reply.readHashMap(getClass().getClassLoader());
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public Map getAllTickets() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            remote.transact(9, data, reply, 0);
            reply.readException();
            // Decodes the map the same way as getTickets, but sends no arguments.
            return reply.readHashMap(getClass().getClassLoader());
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public B2Ticket getB2Ticket(long uin) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        B2Ticket ticket = null;
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            data.writeLong(uin);
            remote.transact(10, data, reply, 0);
            reply.readException();
            // Uses the same presence marker as getA2Ticket, but sends the uin as a long rather
            // than a string.
            if (reply.readInt() != 0)
            {
                ticket = (B2Ticket) B2Ticket.CREATOR.createFromParcel(reply);
            }
            return ticket;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int getStatusCode() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            remote.transact(11, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public Map getAllConfigs() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            remote.transact(12, data, reply, 0);
            reply.readException();
            // Configs come back as a map decoded with this class's loader, like the ticket maps.
            return reply.readHashMap(getClass().getClassLoader());
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int updateTicket(String strUin, long a2ExpireTime, long b2ExpireTime, boolean onlyBackground) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            data.writeString(strUin);
            data.writeLong(a2ExpireTime);
            data.writeLong(b2ExpireTime);
            // Values are written in this order: the uin string, the two expiry longs, then the
            // background flag as an int.
            data.writeInt(onlyBackground ? 1 : 0);
            remote.transact(13, data, reply, 0);
            reply.readException();
            // Returns the remote side's int result unchanged.
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int getStatus(String status) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            data.writeString(status);
            remote.transact(14, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public boolean checkFeature(String feature) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            data.writeString(feature);
            remote.transact(15, data, reply, 0);
            reply.readException();
            // Any nonzero reply int reads as true.
            return reply.readInt() != 0;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public long getUin() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            remote.transact(16, data, reply, 0);
            reply.readException();
            // Read as a long, so the remote side must write a long here, not an int, or the
            // following bytes are misread.
            return reply.readLong();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public String getUserId() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(IWnsService.class.getName());
            remote.transact(17, data, reply, 0);
            reply.readException();
            // Can be null if the remote side wrote a null string.
            return reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
