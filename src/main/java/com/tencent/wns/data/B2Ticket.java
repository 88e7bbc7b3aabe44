/*
 * Parcelable pair of byte arrays, key and b2, both fixed at construction.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connection ticket: the B2 token sent with requests and the key of the replies.
 */
public final class B2Ticket implements Parcelable {
    private final byte[] key;
    private final byte[] b2;

    public B2Ticket(byte[] key, byte[] b2) {
        this.key = key;
        this.b2 = b2;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getB2() {
        return b2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here, key then b2, must match the read order in createFromParcel.
        // Swapping either side would silently exchange the two arrays.
        out.writeByteArray(key);
        out.writeByteArray(b2);
    }

    public static final Parcelable.Creator<B2Ticket> CREATOR = new Parcelable.Creator<B2Ticket>() {
        @Override
        public B2Ticket createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first array read becomes key and the
            // second becomes b2.
            return new B2Ticket(in.createByteArray(), in.createByteArray());
        }

        @Override
        public B2Ticket[] newArray(int size) {
            return new B2Ticket[size];
        }
    };
}
