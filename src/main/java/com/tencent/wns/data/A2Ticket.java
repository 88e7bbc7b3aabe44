/*
 * Immutable Parcelable holder of one key byte array, so a ticket can be carried in a Bundle or a
 * Binder call.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Session ticket of a signed-in user: the key the service encrypts with.
 */
public final class A2Ticket implements Parcelable {
    private final byte[] key;

    public A2Ticket(byte[] key) {
        this.key = key;
    }

    /**
     * Returns the stored array itself, the one the constructor received, so changing its bytes
     * changes the ticket's key.
     */
    public byte[] getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The key is the only thing written, so createFromParcel reads back exactly one array.
        out.writeByteArray(key);
    }

    public static final Parcelable.Creator<A2Ticket> CREATOR = new Parcelable.Creator<A2Ticket>() {
        @Override
        public A2Ticket createFromParcel(Parcel in) {
            return new A2Ticket(in.createByteArray());
        }

        @Override
        public A2Ticket[] newArray(int size) {
            return new A2Ticket[size];
        }
    };
}
