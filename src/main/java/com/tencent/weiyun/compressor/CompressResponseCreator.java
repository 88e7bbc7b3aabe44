/*
 * Parcelable creator for CompressResponse. The raw Creator methods delegate to typed helpers that
 * build a response through its Parcel constructor or allocate a CompressResponse array of the
 * given size.
 */
package com.tencent.weiyun.compressor;

import android.os.Parcel;
import android.os.Parcelable;

final class CompressResponseCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readResponse(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newResponseArray(size);
	}

	
	public CompressResponse readResponse(Parcel source) {
		return new CompressResponse(source);
	}

	
	public CompressResponse[] newResponseArray(int size) {
		return new CompressResponse[size];
	}

	
}
