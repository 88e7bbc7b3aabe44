/*
 * Rebuilds CompressArgs from a Parcel and makes typed arrays for Android's Parcelable machinery.
 * Because the creator is raw, both methods return Object and callers must cast.
 */
package com.tencent.weiyun.compressor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw creator behind CompressArgs.CREATOR. It needs the package-private parcel constructor, so it
 * stays in this package.
 */
final class CompressArgsCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new CompressRequest.CompressArgs(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new CompressRequest.CompressArgs[size];
	}
}
