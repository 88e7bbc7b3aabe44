/*
 * Parcelable creator for CompressRequest. The raw createFromParcel and newArray delegate to typed
 * helpers that call the Parcel constructor or allocate a CompressRequest array.
 */
package com.tencent.weiyun.compressor;

import android.os.Parcel;
import android.os.Parcelable;

final class CompressRequestCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readRequest(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newRequestArray(size);
	}

	
	public CompressRequest readRequest(Parcel source) {
		return new CompressRequest(source);
	}

	
	public CompressRequest[] newRequestArray(int size) {
		return new CompressRequest[size];
	}

	
}
