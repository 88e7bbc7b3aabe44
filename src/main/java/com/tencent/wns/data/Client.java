/*
 * Fluent setup of the app's identity: each setter returns this, so calls can chain. It is
 * Parcelable and is the type WnsService.init takes, though only version has a getter.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app as the network service knows it: app id, version and release channel.
 */
public final class Client implements Parcelable {
    /**
     * appId defaults to 0 and the two strings to null until they are set, and unset values are
     * parcelled as they are.
     */
    private int appId;
    private String version;
    private String channel;

    public Client setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public Client setVersion(String version) {
        this.version = version;
        return this;
    }

    public Client setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(appId);
        out.writeString(version);
        out.writeString(channel);
    }

    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            // Reads the int and the two strings in the same order writeToParcel wrote them, so
            // changing the order on one side breaks the other.
            return new Client().setAppId(in.readInt()).setVersion(in.readString()).setChannel(in.readString());
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
